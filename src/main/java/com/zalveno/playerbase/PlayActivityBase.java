/*
 * Base activity for a full-screen player that ties a PlayController to a SurfaceView, a mask
 * overlay and two broadcast receivers. onCreate sets the layout, builds the mask and the surface
 * callbacks, registers the receivers, and then opens the intent's item; onDestroy exits playback
 * and then undoes these steps. The controller is created lazily as an anonymous subclass. It
 * routes errors and network loss to the abstract onPlayError, tracks the chosen aspect ratio, and
 * resizes the surface view through updateDisplayLayout. Key presses go to the mask first, then to
 * play/pause toggling and back handling.
 */
package com.zalveno.playerbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalveno.appbase.activity.ActivityBase;
import com.zalveno.appbase.utils.Log;

public abstract class PlayActivityBase extends ActivityBase implements SurfaceHolder.Callback{
		
	private PlayController playController;

	/**
	 * Written by networkReceiver and read when errors or buffering decide between NETWORK_ERROR
	 * and MEDIA_ERROR; it starts as true.
	 */
	boolean networkConnected = true;

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Assumes disconnected first, so the flag stays false when the service or the network
			// list is missing, or when no network reports CONNECTED; one connected network is
			// enough.
			networkConnected = false;
			ConnectivityManager netMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (netMgr == null) return;
			NetworkInfo[] info = netMgr.getAllNetworkInfo();
			if (null == info) return;
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED)
					networkConnected = true;
			}
		}
	};
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen off or shutdown ends playback and, through the controller's exit override,
			// finishes the activity.
			getPlayController().exit();
		}
	};

    protected int getLayoutResId(){
        return R.layout.playerLayout;
	}
	private void initMask(){
        // The mask is built with no data object here; setFullscreen(false) rebuilds it later with
        // the current play info.
        FrameLayout frameLayout = (FrameLayout)this.findViewById(R.id.playerContainerId);
        mask = createMask();
        mask.createView(getPlayController(), null);
        frameLayout.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initSurface();
	}


	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, intentFilter);
	}

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SHUTDOWN);
		registerReceiver(screenReceiver, filter);
	}
    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

    private void clearMask() {
		mask.releaseChildren();
	}

	public IPlayController getPlayController(){
		if (playController == null) {
			playController = new PlayController(this) {
				
				// The ratio last chosen through setAspectRatio, kept here because getAspectRatio
				// is overridden to return it; onCompletion resets it to 0.
				int aspectRatio = 0;

				@Override
				public boolean handleError(ErrorType errorType, int errorCode, String errorMessage) {
					return PlayActivityBase.this.onPlayError(errorType, errorCode, errorMessage);
				}

				@Override
				public boolean isNextAvailable() {
					return PlayActivityBase.this.isPlayPauseLocked();
				}

				@Override
				public boolean hasNextItem() {
					return PlayActivityBase.this.isRetryEnabled();
				}

				@Override
				public boolean onError(IExtMediaPlayer mp, int what, int extra) {
					// Once past the superclass, only MEDIA_ERROR_UNKNOWN reaches onPlayError,
					// typed as a network error when no network is connected. If onPlayError
					// returns false, the activity exits and the error counts as handled; otherwise
					// false is returned.
					if(super.onError(mp, what, extra))
						return true;
					if(what != MediaPlayer.MEDIA_ERROR_UNKNOWN || onPlayError(PlayActivityBase.this.networkConnected ? ErrorType.MEDIA_ERROR : ErrorType.NETWORK_ERROR, what, ""))
						return false;
					exit();
					return true;
				}

				@Override
				public void onVideoSizeChanged(IExtMediaPlayer mp, int width, int height) {
					super.onVideoSizeChanged(mp, width, height);
					// A 0x0 size gives NaN, which fails ratio > 0 and selects mode 0; 1920x1080
					// gives about 1.78 and mode 3.
					float ratio = (width / (float) height);
					// 3：按视频比例适配，0：原始比例
					int videoRatio = ratio > 0 ? 3 : 0;
					// Stored so that setAspectRatio(0) and updateDisplayLayout case 3 can use the
					// latest video shape.
					PlayActivityBase.this.ratioMode = videoRatio;
					PlayActivityBase.this.videoRatio = ratio;
					
					// Lays out again only when the stored choice differs from the detected mode;
					// the superclass is told the stored choice again.
					if (getAspectRatio() != videoRatio){
						super.setAspectRatio(aspectRatio);
						PlayActivityBase.this.updateDisplayLayout(videoRatio);
					}
				}
				
				@Override
				public boolean onInfo(IExtMediaPlayer mp, int what, int extra) {
					if(super.onInfo(mp, what, extra))
						return true;
					// A buffering start while disconnected is reported as a network error; if
					// onPlayError does not take it, playback exits.
					if(what == MediaPlayer.MEDIA_INFO_BUFFERING_START && !PlayActivityBase.this.networkConnected && !onPlayError(ErrorType.NETWORK_ERROR, what, "")) {
						exit();
						return true;
					}
					return false;
				}

				@Override
				public void setAspectRatio(int ratio) {
					super.setAspectRatio(ratio);
					// 0 means follow the video: the layout uses the mode from the last size
					// change, for example 3 for a 16:9 stream.
					int displayLayout = (ratio == 0) ? PlayActivityBase.this.ratioMode : ratio;
					aspectRatio = ratio;
					PlayActivityBase.this.updateDisplayLayout(displayLayout);
				}
				
				@Override
				public void onCompletion(IExtMediaPlayer mediaPlayer) {
					super.onCompletion(mediaPlayer);
					aspectRatio = 0;
				}

				@Override
				public void exit() {
					super.exit();
					// finish is skipped when the activity is already finishing and either the API
					// level is below 17 or it is already destroyed; isDestroyed only exists from
					// API 17.
					if (!PlayActivityBase.this.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !PlayActivityBase.this.isDestroyed())){
						PlayActivityBase.this.finish();
					}
					// A zero transition removes the closing animation.
					PlayActivityBase.this.overridePendingTransition(0, 0);
				}
				
				@Override
				public void setFullscreen(boolean fullscreen) {
					if(!fullscreen){
						// Leaving fullscreen rebuilds the mask view with the current play info
						// before the superclass switches mode.
						if(getPlayInfo() != null){
							PlayActivityBase.this.mask.createView(this, getPlayInfo());
						}
					}
					super.setFullscreen(fullscreen);
				}

				@Override
				public int getAspectRatio() {
					return aspectRatio;
				}

			};

            // 播放日志
            playController.addObserver(new PlayLogBase("PlayLog"));
			
		}
		return playController;
	}

    private PlayMaskBase mask;
	public PlayMaskBase getMask(){
		return mask;
	}

	public abstract boolean isBackHandled();
	
	public abstract boolean onPlayError(ErrorType errorType, int errorCode, String errorMessage);

	public abstract boolean isPlayPauseLocked();
	
	public abstract boolean isRetryEnabled();
	
	protected void playFromIntent(Intent intent){
		// The subclass factory turns the intent into a play info; playWhenReady is false here.
		IPlayInfo playInfo = createPlayInfoFactory().createPlayInfo(this, intent);
		getPlayController().open(playInfo, false);
	}

	public abstract PlayInfoFactoryBase createPlayInfoFactory();
	
	public abstract PlayMaskBase createMask();
	
	protected void initSurface(){
		SurfaceView mSurfaceView = (SurfaceView)this.findViewById(R.id.overlayId);
		mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().setSizeFromLayout();
        mSurfaceView.getHolder().addCallback(this);
	}	
	
	protected boolean shouldStopOnLeave(){
		return true;
	}
	
	protected boolean shouldExitOnDestroy(){
		return true;
	}

    private int ratioMode = 0;
    private float videoRatio;

    /**
     * Sizes the surface view from the display size. Example on a 1920x1080 display: mode 1 gives
     * height 1920/1.331 = 1442; mode 2 gives 960; mode 3 with ratio 1.333 gives width 1440; mode 0
     * with a 1280x720 video gives width 1080/720*1280 = 1920.
     */
    protected void updateDisplayLayout(int ratio) {
        if (getPlayController() != null) {
            float videoHeight = (float) getPlayController().getVideoHeight() * 1.0f;
            float videoWidth = (float) getPlayController().getVideoWidth() * 1.0f;

            View preview = this.findViewById(R.id.overlayId);
            ViewGroup.LayoutParams params = preview.getLayoutParams();

            Point outSize = new Point();
            // The full display size is the starting box; each mode then overrides either the width
            // or the height.
            getWindowManager().getDefaultDisplay().getSize(outSize);
            int width = outSize.x;
            int height = outSize.y;

            Log.debug("PlayActivityBase", "updateDisplayViewLayoutParams ratio:" + ratio);
            switch (ratio) {
                case 1:
                    // 4:3
                    Log.debug("PlayActivityBase", "updateDisplayViewLayoutParams ratio 4-3");
                    height = (int) ((float) width / 1.331f);
                    break;
                case 2:
                    // 2:1
                    height = (int) ((float) width / 2.0f);
                    break;
                case 3:
                    // 按视频比例适配
                    if (videoRatio > 1)
                        width = (int) ((float) height * videoRatio);
                    else
                        width = (int) ((float) height * videoRatio);
                    break;
                // If the video size is not yet known, mode 0 leaves the display size unchanged.
                case 0:
                default:
                    // 原始比例
                    if (videoHeight != 0 && videoWidth != 0) {
                        width = (int) ((float) height / videoHeight * videoWidth);
                    }
            }

            Log.debug("PlayActivityBase", "display width:" + width + " height:" + height);
            // A dimension computed as 0 falls back to the video's own size in pixels.
            if (height == 0) height = (int) videoHeight;
            if (width == 0) width = (int) videoWidth;
            params.width = width;
            params.height = height;
            preview.setLayoutParams(params);
        }
    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initMask looks up the container and surface views by id.
		setContentView(getLayoutResId());
        initMask();
        registerNetworkReceiver();
        registerScreenReceiver();
        // Runs last, after the mask and receivers exist.
        playFromIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
        // Exit happens before the receivers are removed and the mask children released.
        if(shouldExitOnDestroy())
		    getPlayController().exit();
        unregisterScreenReceiver();
        unregisterNetworkReceiver();
        clearMask();
        super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isContinue = false;
        IPlayInfo playInfo = getPlayController().getPlayInfo();

        // For an item that cannot play, navigation and media keys skip the mask and the play/pause
        // logic and go straight to the default handling.
        if (playInfo != null && !playInfo.isPlayable()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    isContinue = true;
                    break;
            }
            if (isContinue) {
                return super.onKeyDown(keyCode, event);
            }
        }
		
		// Volume keys are always offered to the mask first; other keys only while playing.
		if(KeyEvent.KEYCODE_VOLUME_UP == keyCode|| KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || getPlayController().isPlaying()){
			if(mask != null && mask.handleMaskKeyEvent(event)){
				return true;
			}

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_BUTTON_A:
				// Play/pause keys are consumed even when locked, so in the locked state they have
				// no effect.
				if(!isPlayPauseLocked()){
					if(getPlayController().isPaused()){
						getPlayController().play();
					}else{
						getPlayController().pause();
					}
				}
				return true;
			default:
				break;
			}
		}

		if(KeyEvent.KEYCODE_BACK == keyCode){
			// Back always ends here: either the subclass handles it or playback exits.
			if(!isBackHandled()){
				getPlayController().exit();
			}
			return true;
		}

		boolean handled = super.onKeyDown(keyCode, event);
		// Keys that the default handling leaves unclaimed get a second chance in the mask's
		// extended handler.
		if (!handled && mask != null && mask.handleMaskKeyEventExtended(event)) {
			Log.debug("PlayActivityBase", "PlayLiveExtra...");
			return true;
		}

		return handled;
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		playFromIntent(intent);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
        // Leaving the app, such as by pressing home, exits playback unless a subclass overrides
        // shouldStopOnLeave.
        if(shouldStopOnLeave())
		    getPlayController().exit();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.debug("PlayActivityBase", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.debug("PlayActivityBase", "surfaceCreated");
		// The controller gets a holder only once the surface exists; surfaceDestroyed passes null
		// so the controller drops the destroyed holder.
		getPlayController().setSurfaceHolder(surfaceHolder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.debug("PlayActivityBase", "surfaceDestroyed");
		getPlayController().setSurfaceHolder(null);
	}
	
}
