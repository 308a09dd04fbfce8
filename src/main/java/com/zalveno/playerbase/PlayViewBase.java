/*
 * Hosts a video player as a FrameLayout that floats over an activity's content frame, pinned to an
 * anchor view's position and size, and can toggle between that windowed box and full screen.
 * initViews creates either a TextureView (API 19+ and not audio-only) or a SurfaceView at child
 * index 0. Their surface callbacks hand the drawing surface to a lazily built PlayController,
 * which calls back here to resize the video and into abstract hooks for errors, next item and
 * replay. attachToView must run first, since it places the view, finds the root container and
 * creates the mask whose size seeds the windowed dimensions. Activity lifecycle methods choose
 * between stopping playback and suspending it, and three static fields share controller, texture
 * and pending flag across instances.
 */
package com.zalveno.playerbase;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.zalveno.appbase.utils.HomeWatcher;
import com.zalveno.appbase.utils.Log;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class PlayViewBase extends FrameLayout implements TextureView.SurfaceTextureListener, SurfaceHolder.Callback, HomeWatcher.OnHomePressedListener {

    /**
     * Overlay created by createPlayMask in attachToView; adjustAspectRatio and updateWindowSize
     * read its size, so they expect attachToView to have run.
     */
    private PlayMaskBase            playMask;
    private PlayController          playController;
    /**
     * Set only by the three-argument constructor before initViews runs, so it decides which view
     * type is built.
     */
    private boolean audioOnly                                       = false;
    /**
     * Texture kept by this instance; cleared only by stopPlayback, which is what makes
     * onSurfaceTextureDestroyed return true.
     */
    private SurfaceTexture surfaceTexture                   = null;
    /**
     * Surface wrapping the texture; created in onSurfaceTextureAvailable and released in
     * onSurfaceTextureDestroyed.
     */
    private Surface                 textureSurface                  = null;
    /**
     * Mode derived from the last video size: 3 for a positive width/height ratio, else 0; used
     * whenever the chosen mode is 0.
     */
    private int aspectMode                                          = 0;
    /**
     * Windowed size cached from the mask; 0 in either dimension means not yet known and triggers a
     * fresh read.
     */
    private int                     windowWidth                     = 0;
    private int                     windowHeight                    = 0;
    private HomeWatcher             homeWatcher;
    /**
     * Package-visible; true while the view fills the content frame, and toggleFullScreen and
     * removeFromHost keep it in step with the layout params.
     */
    boolean                         fullScreen                      = false;
    private Activity hostActivity;

    /**
     * Static, so shared by every instance: set by suspendPlayback and cleared by restorePlayback
     * and stopPlayback.
     */
    private static IPlayController globalPlayController             = null;
    /**
     * Static copy of the latest available texture; onActivityResume takes its presence as the sign
     * to restore rather than reload.
     */
    private static SurfaceTexture                     globalSurfaceTexture            = null;
    /**
     * Static; cleared by stopPlayback and by the controller's error and replay paths, and gates
     * the global controller hand-off in suspendPlayback and restorePlayback.
     */
    private static boolean                            screenOffPending                = false;
    private OnToggleFullScreenListener fullScreenListener;


    private SurfaceView surfaceView;
    private TextureView textureView;

    /**
     * Width/height ratio of the last video size, used by mode 3 in adjustAspectRatio.
     */
    private float                                     aspectRatio;

    public PlayViewBase(Context context) {
        super(context);
        initViews(context);
    }

    public PlayViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Audio-only views get a SurfaceView and turn off the screen-off path, since useTextureView
     * and isScreenOffEnabled both test this flag.
     */
    public PlayViewBase(Context context, boolean audioOnly) {
        super(context);
        this.audioOnly = audioOnly;
        initViews(context);
    }

    public static IPlayController getGlobalPlayController() {
        return globalPlayController;
    }

    public static SurfaceTexture getGlobalSurfaceTexture() {
        return globalSurfaceTexture;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initViews(Context context) {
        // The watcher is started and stopped with window attachment; a home press stops playback.
        homeWatcher = new HomeWatcher(context);
        homeWatcher.setOnHomePressedListener(this);

        View view = null;
        LayoutParams wrapLayoutParams;

        if (useTextureView()) {
            Log.info("PlayViewBase", "init(). We are using TextureView.");

            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);

            wrapLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            wrapLayoutParams.gravity = Gravity.CENTER;
            view = textureView;
        } else {
            Log.info("PlayViewBase", "init(). We are using SurfaceView.");

            surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            surfaceView.getHolder().setKeepScreenOn(true);
            // The surface buffer follows the view's layout size, so layout params set in
            // adjustAspectRatio also resize the buffer.
            surfaceView.getHolder().setSizeFromLayout();

            wrapLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            wrapLayoutParams.gravity = Gravity.CENTER;
            view = surfaceView;
        }

        // Index 0 keeps the video surface beneath the mask that attachToView adds later.
        addView(view, 0, wrapLayoutParams);
    }


    /**
     * Caches the mask's size as the windowed size when either cached dimension is 0;
     * toggleFullScreen calls it before going full screen so the cache holds the windowed box, not
     * the screen.
     */
    private void updateWindowSize() {
        if (0 == windowHeight || 0 == windowWidth) {
            windowHeight = playMask.getHeight();
            windowWidth = playMask.getWidth();
        }
    }

    /**
     * Child of the content frame with id playerContainerId, found in attachToView; hidden while
     * full screen and shown again on leaving it.
     */
    private FrameLayout                               rootLayout;

    private void setRootVisibility(int visibility) {
        if (rootLayout != null) {
            rootLayout.setVisibility(visibility);
        }
    }

    /**
     * Returns true when a paused controller is resumed through setFullscreen(true); otherwise
     * starts an asynchronous load and returns false at once, the player being opened later in the
     * callback.
     */
    public boolean playOrResume(IPlayInfo playInfo) {
        if (getPlayController().isPaused()) {
            getPlayController().setFullscreen(true);
            return true;
        }

        // 请求播放信息
        playInfo.load(new IPlayInfo.IPlayInfoCallback() {

            @Override
            public void onResult(IPlayInfo info, boolean status, ErrorType error, String errorDesc) {
                // Skips opening when the hosting activity is already finishing, so no player is
                // started into a window being torn down.
                if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                    Log.warn("PlayViewBase", " onPlayDataFetched activity is finishing()...");
                    return;
                }
                if (status && info != null) {
                    // Made visible here because the surface callbacks set the view GONE as soon as
                    // a surface appears.
                    setVisibility(View.VISIBLE);
                    PlayController controller = PlayViewBase.this.getPlayController();
                    controller.open(info, false);
                }

            }
        }, true);
        return false;
    }
    public void pause() {
        getPlayController().pause();
    }

    public void start() {
        setVisibility(View.VISIBLE);
        getPlayController().play();
    }

    /**
     * Releases the player but leaves the surface and texture in place, unlike stopPlayback; with a
     * pending screen-off on a TextureView setup the controller is published statically.
     */
    public void suspendPlayback() {
        getPlayController().releasePlayer();
        if (screenOffPending && this.isScreenOffEnabled()) {
            Log.info("PlayViewBase", "turnScreenOff()");
            globalPlayController = getPlayController();
        }
    }

    /**
     * Counterpart of suspendPlayback: shows the view, resumes through setFullscreen(true), and
     * drops the static controller when the pending state and a live texture allow it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void restorePlayback() {
        setVisibility(View.VISIBLE);
        getPlayController().setFullscreen(true);
        if (screenOffPending && this.isScreenOffEnabled() && surfaceTexture != null) {
            Log.info("PlayViewBase", "turnScreenOn()");
            globalPlayController = null;
        }
    }

    /**
     * 调整视图大小<br>
     */
    protected void adjustAspectRatio(int aspectMode) {
        // Without a controller nothing is resized. The starting box is the display size when full
        // screen, otherwise the cached window size.
        if (getPlayController() == null) {
            return;
        }

        float videoHeight = 1.0f * getPlayController().getVideoHeight();
        float videoWidth = 1.0f * getPlayController().getVideoWidth();
        int viewHeight, viewWidth;

        // The context is cast to Activity, so the view must be created with an activity context.
        int screenWidth = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight();

        if (true == fullScreen) {
            viewWidth = screenWidth;
            viewHeight = screenHeight;
        } else {
            viewWidth = windowWidth;
            viewHeight = windowHeight;
            // A zero cached size falls back to the mask's size, which is then cached for later
            // calls.
            if (viewHeight == 0 || viewWidth == 0) {
                viewWidth = playMask.getWidth();
                viewHeight = playMask.getHeight();
                windowHeight = viewHeight;
                windowWidth = viewWidth;
            }
        }

        // Modes 1 and 2 fix the height from the width: a 1331 px wide box becomes 1000 px tall in
        // mode 1 and 665 px tall in mode 2.
        switch (aspectMode) {
        case 1:
            viewHeight = (int) (viewWidth / 1.331f);
            break;

        case 2:
            viewHeight = (int) (viewWidth / 2.0f);
            break;

        // Mode 3 keeps one side and derives the other from the video ratio: ratio 1.5 with height
        // 400 gives width 600; ratio 0.5 with width 300 gives height 600.
        case 3:
            if (aspectRatio > 1) {
                viewWidth = (int) (viewHeight * aspectRatio);
            } else {
                viewHeight = (int) (viewWidth / aspectRatio);
            }
            break;

        // Any other mode keeps the height and fits the width to the video: a 1280x720 video in a
        // 360 px tall box gets 640 px; an unknown video size leaves the box unchanged.
        default:
            if (videoHeight == 0 || videoWidth == 0) {
                break;
            }
            viewWidth = (int) (viewHeight / videoHeight * videoWidth);
            break;
        }

        ViewGroup.LayoutParams lp;

        // Only one of the two views exists, chosen in initViews, so both branches here and below
        // address the same view.
        if (null != textureView) {
            lp = textureView.getLayoutParams();
        } else {
            lp = surfaceView.getLayoutParams();
        }
        lp.width = viewWidth;
        lp.height = viewHeight;

        if (null != surfaceView) {
            surfaceView.setLayoutParams(lp);
        } else {
            textureView.setLayoutParams(lp);
        }
    }

    @Override
    public void onHomePressed() {
        Log.info("PlayViewBase", "onHomePressed");
        this.stopPlayback();
    }

    @Override
    public void onHomeLongPressed() {
        Log.info("PlayViewBase", "onHomeLongPressed");
    }

    /**
     * Builds the controller once, on first use, and returns the same one afterwards; every method
     * goes through here, so surface callbacks may create it before attachToView.
     */
    public PlayController getPlayController() {
        if (null == playController) {
            playController = new PlayController(getContext()) {

                // Mode chosen through setAspectRatio; 0 means follow the mode derived from the
                // video size. Reset to 0 when playback completes.
                int aspectRatioMode = 0;

                @Override
                public boolean handleError(ErrorType type, int what, String description) {
                    // Errors and replay requests both cancel any pending screen-off before calling
                    // the hook.
                    screenOffPending = false;
                    return PlayViewBase.this.onPlayError(type, what, description);
                }

                @Override
                public boolean isNextAvailable() {
                    return PlayViewBase.this.onRequestPlayNext();
                }

                @Override
                public boolean hasNextItem() {
                    screenOffPending = false;
                    return PlayViewBase.this.onRequestReplay();
                }

                @Override
                public void onVideoSizeChanged(IExtMediaPlayer mp, int width, int height) {
                    super.onVideoSizeChanged(mp, width, height);

                    // A 0x0 size gives NaN, which fails the > 0 test and selects mode 0.
                    float aspectRatio = width / (float) height;
                    int aspectMode = aspectRatio > 0 ? 3 : 0;

                    PlayViewBase.this.aspectMode = aspectMode;
                    PlayViewBase.this.aspectRatio = aspectRatio;

                    // Resizes only when the stored mode differs from the derived one; the stored
                    // mode is re-applied to the base controller while the view is laid out with
                    // the derived mode.
                    if (this.getAspectRatio() != aspectMode) {
                        super.setAspectRatio(aspectRatioMode);
                        PlayViewBase.this.adjustAspectRatio(aspectMode);
                    }
                }

                @Override
                public void setAspectRatio(int mode) {
                    super.setAspectRatio(mode);

                    // Mode 0 resolves to the derived mode: after a 1920x1080 video,
                    // setAspectRatio(0) lays out with mode 3 and ratio about 1.78, while 1 or 2
                    // are used as given.
                    int adjustedMode = mode == 0 ? PlayViewBase.this.aspectMode : mode;
                    aspectRatioMode = mode;
                    PlayViewBase.this.adjustAspectRatio(adjustedMode);
                }

                @Override
                public void onCompletion(IExtMediaPlayer mp) {
                    super.onCompletion(mp);
                    aspectRatioMode = 0;
                }

                @Override
                public void onRelease(IExtMediaPlayer mp) {
                    super.onRelease(mp);

                    // Resizes on release only when the windowed size was never cached.
                    if (PlayViewBase.this.windowWidth == 0 || PlayViewBase.this.windowHeight == 0) {
                        PlayViewBase.this.adjustAspectRatio(getAspectRatio());
                    }
                }

                @Override
                public int getAspectRatio() {
                    return aspectRatioMode;
                }
            };
            // The logging observer is attached once, when the controller is created.
            playController.addObserver(new PlayLogBase("EmbededPlayLog"));
        }
        return playController;
    }

    public PlayMaskBase getPlayMask() {
        return this.playMask;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public abstract boolean onPlayError(ErrorType type, int what, String description);

    public abstract boolean onRequestPlayNext();

    public abstract boolean onRequestReplay();

    public abstract PlayMaskBase createPlayMask();

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    protected void onAttachedToWindow() {
        Log.info("PlayViewBase", "onAttachedToWindow()");
        this.homeWatcher.startWatch();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.info("PlayViewBase", "onDetachedFromWindow()");
        this.homeWatcher.stopWatch();
        super.onDetachedFromWindow();
        // Detaching releases the player through suspendPlayback, not stopPlayback, so mask
        // children and static state are left as they are.
        suspendPlayback();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        Log.info("PlayViewBase", "onSurfaceTextureAvailable");
        // The Surface wrapper is kept in textureSurface so onSurfaceTextureDestroyed can release
        // it.
        Surface surface = new Surface(st);
        textureSurface = surface;
        getPlayController().setSurface(surface);
        this.surfaceTexture = st;
        globalSurfaceTexture = st;
        // Hidden until playOrResume, start or restorePlayback makes it visible again.
        setVisibility(View.GONE);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        Log.info("PlayViewBase", "onSurfaceTextureDestroyed, " + (globalSurfaceTexture == null));
        // The surface is detached from the controller before the Surface is released.
        getPlayController().setSurface(null);
        if (textureSurface != null) {
            textureSurface.release();
            textureSurface = null;
        }
        globalSurfaceTexture = null;
        // Under the TextureView contract, true lets the TextureView release the texture; this
        // returns true only after stopPlayback has cleared surfaceTexture, and false keeps it
        // alive while playback is only suspended.
        return null == this.surfaceTexture;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.info("PlayViewBase", "onSurfaceTextureSizeChanged");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void onActivityDestroy(Activity activity) {
        // Stops the controller, then exits it and clears shared state via stopPlayback.
        this.getPlayController().stop();
        this.stopPlayback();
    }

    public void onActivityResume(Activity activity, IPlayInfo playInfo) {
        // A surviving static texture on a screen-off capable setup means playback was suspended,
        // so it is resumed in place; otherwise the play info is reloaded or a paused player
        // resumed.
        if (this.isScreenOffEnabled() && PlayViewBase.getGlobalSurfaceTexture() != null) {
            Log.info("PlayViewBase", "turnScreenOn onActivityResume");
            this.restorePlayback();
        } else {
            this.playOrResume(playInfo);
        }
    }

    public void onActivityPause(Activity activity) {
        // A finishing activity always stops; otherwise TextureView setups suspend and the rest
        // stop.
        if (activity.isFinishing()) {
            Log.info("PlayViewBase", "turnOff onActivityPause isFinishing==true");
            this.stopPlayback();
        } else if (this.isScreenOffEnabled()) {
            Log.info("PlayViewBase", "turnScreenOff onActivityPause");
            this.suspendPlayback();
        } else {
            Log.info("PlayViewBase", "turnOff onActivityPause");
            this.stopPlayback();
        }
    }


    public void setFullScreen(boolean fullScreen) {
        // Only sets the flag; layout params and mask stay as they are, while adjustAspectRatio and
        // the layout listener act on the new value.
        this.fullScreen = fullScreen;
    }

    public void setOnToggleFullScreenListener(OnToggleFullScreenListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.info("PlayViewBase", "surfaceChanged");
        getPlayController().getVideoHeight();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.info("PlayViewBase", "surfaceCreated");
        getPlayController().setSurfaceHolder(holder);
        // Hides the view as soon as a surface exists, as onSurfaceTextureAvailable does.
        setVisibility(View.GONE);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.info("PlayViewBase", "surfaceDestroyed");
        getPlayController().setSurfaceHolder(null);
    }

    public void removeFromHost() {
        // removeOnGlobalLayoutListener exists only from API 16, so on older devices the listener
        // stays registered.
        if (anchorView != null && Build.VERSION.SDK_INT >= 16) {
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        anchorView = null;
        // Restores the root container only when leaving full screen, where toggleFullScreen had
        // hidden it.
        if (fullScreen) {
            setRootVisibility(VISIBLE);
        }
        fullScreen = false;
        if (hostActivity != null) {
            FrameLayout parent = (FrameLayout) hostActivity.findViewById(android.R.id.content);
            parent.removeView(this);
        }
        // The mask is removed and its children released, since attachToView creates a new one each
        // time.
        if (playMask != null) {
            this.removeView(playMask);
            playMask.releaseChildren();
        }
    }

    public void attachToView(View v, Activity activity) {
        // Detaches from any previous anchor first; a null anchor then just returns.
        if (anchorView != null) {
            this.removeFromHost();
        }
        anchorView = v;
        hostActivity = activity;

        if (v == null) {
            return;
        }
        v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (activity != null) {

            FrameLayout parent = (FrameLayout) activity.findViewById(android.R.id.content);
            // Uses the anchor's measured size and window position, so the anchor should already be
            // laid out; the layout listener corrects the box on later passes.
            LayoutParams params = new FrameLayout.LayoutParams(anchorView.getMeasuredWidth(), anchorView.getMeasuredHeight());
            int[] position = new int[2];
            anchorView.getLocationInWindow(position);
            params.leftMargin = position[0];
            params.topMargin = position[1];
            // The add is skipped when a view with this id is already in the content frame.
            View view = parent.findViewById(getId());
            if (view == null) {
                android.util.Log.d("PlayViewBase", "this is null");
                parent.addView(this, parent.getChildCount(), params);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    // If several children carry the container id, the last one becomes rootLayout.
                    if (parent.getChildAt(i).getId() == R.id.playerContainerId) {
                        rootLayout = (FrameLayout) parent.getChildAt(i);
                    }
                }
            }
        }

        // A fresh mask is built on every attach, bound to the controller and laid over the video.
        playMask = this.createPlayMask();
        if (playMask != null) {
            playMask.createView(getPlayController(), null);
            this.addView(playMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Keeps the windowed view over the anchor on every layout pass; does nothing when detached or
     * full screen, since full screen uses MATCH_PARENT with zero margins.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (getParent() == null) {
                return;
            }
            if (fullScreen) {
                return;
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            int[] position = new int[2];
            anchorView.getLocationInWindow(position);
            // Params set again unchanged would lay the window out anew after every layout pass.
            if (params.leftMargin == position[0] && params.topMargin == position[1]
                    && params.width == anchorView.getMeasuredWidth() && params.height == anchorView.getMeasuredHeight()) {
                return;
            }
            params.leftMargin = position[0];
            params.topMargin = position[1];
            params.width = anchorView.getMeasuredWidth();
            params.height = anchorView.getMeasuredHeight();
            setLayoutParams(params);
        }
    };

    private View      anchorView;

    public boolean useTextureView() {
        // Same condition as isScreenOffEnabled, so the TextureView and the screen-off path always
        // go together.
        return !audioOnly && 19 <= Build.VERSION.SDK_INT;
    }

    public boolean isScreenOffEnabled() {
        return !audioOnly && 19 <= Build.VERSION.SDK_INT;
    }


    public boolean toggleFullScreen() {
        // Returns false without an anchor; otherwise switches state and returns the new one.
        if (null == anchorView) {
            return false;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        if (fullScreen) {
            int[] position = new int[2];
            anchorView.getLocationInWindow(position);
            params.leftMargin = position[0];
            params.topMargin = position[1];
            params.width = anchorView.getMeasuredWidth();
            params.height = anchorView.getMeasuredHeight();

            // Leaving full screen resumes through setFullscreen(true) only when not playing.
            if (false == getPlayController().isPlaying()) {
                getPlayController().setFullscreen(true);
            }
            fullScreen = false;
        } else {
            // The windowed size is cached before the switch, because adjustAspectRatio reads the
            // screen size once full screen.
            updateWindowSize();

            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);

            // Entering full screen calls setFullscreen(true) only when neither playing nor paused.
            if (false == getPlayController().isPlaying() && false == getPlayController().isPaused()) {
                getPlayController().setFullscreen(true);
            }
            fullScreen = true;
        }

        this.setLayoutParams(params);
        // Resized after fullScreen flips, so the box is the display when entering and the cached
        // window when leaving.
        adjustAspectRatio(getPlayController().getAspectRatio());
        if (fullScreen) {
            setFocusable(true);
            this.requestFocus();
            setRootVisibility(GONE);
            // The mask type change is posted, so it runs after this method returns and the new
            // layout params are set.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMask.setMaskType(IPlayMask.MaskType.MASK_TYPE_FULLSCREEN);
                }
            }, 1);
        } else {
            this.clearFocus();
            setFocusable(false);
            setRootVisibility(VISIBLE);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    playMask.setMaskType(IPlayMask.MaskType.MASK_TYPE_WINDOW);
                }
            }, 1);
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenToggled(fullScreen);
        }
        return fullScreen;
    }

    public interface OnToggleFullScreenListener {
        void onFullScreenToggled(boolean isFullScreen);
    }


    public void stopPlayback() {
        // Full teardown: exits the controller, releases mask children, and clears static and
        // instance texture state so a later texture destroy lets the TextureView free it.
        Log.info("PlayViewBase", "turnOff()");
        getPlayController().exit();
        if (playMask != null) {
            playMask.releaseChildren();
        }
        screenOffPending = false;
        globalPlayController = null;
        surfaceTexture = null;
    }
}
