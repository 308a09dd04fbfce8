/*
 * Shows a full-screen loading and buffering overlay inside the play mask. It carries the current
 * title, a spinning indicator, a blinking loading widget and a download-speed readout. Player
 * callbacks (play-state change, buffering info, seek completion, status ticks, play start) all
 * feed setBufferShown. On most channels it debounces show and hide requests through an 800 ms
 * timer before updateBufferView runs on the UI thread. Position bookkeeping fields decide when
 * advancing playback means buffering has ended, and once a play controller is set the next prepare
 * completion is held back by three seconds so the overlay stays up.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayController;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.player.PlayMask;
import com.zalveno.qdguanghan.player.data.PlayInfoSale;
import com.zalveno.qdguanghan.player.ui.widget.LoadingBlinkWidget;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;
import com.zalveno.tvui.widget.ViewAnimatorEx;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingViewFull extends PlayMaskChildBase {
    private View loadingLayout = null;
    private ImageView backgroundView = null;
    private TextView titleView = null;
	private TextView textView = null;
    private ImageView loadingSpinner = null;
    private LoadingBlinkWidget loadingBlinkWidget = null;
    /**
     * Set while a MEDIA_INFO_BUFFERING_START is outstanding; it stops onSeekComplete from hiding
     * the overlay in the middle of a stall.
     */
    private boolean bufferingStalled = false;
    /**
     * Becomes true on any buffering update and disables the position-based hide in onStatusChanged
     * until a seek completes or the play state changes.
     */
    private boolean prepared = false;
    /**
     * Position from the previous status tick; -1, like the two markers below, means nothing has
     * been recorded since the last play-state change.
     */
    private int lastPosition = -1;
    /**
     * Holds the last buffering percentage; a lastPosition equal to it is not counted as progress
     * in onStatusChanged.
     */
    private int prepareOffset = -1;
    /**
     * Position recorded when buffering started, so the first tick leaving that position is not
     * taken as the end of the stall.
     */
    private int bufferStartPosition = -1;
    /**
     * Makes the sale ad load at most once for the life of this view; nothing here resets it.
     */
    private boolean saleAdShown = false;
    /**
     * Detaches itself on first use, so only the next prepare completion after setPlayController is
     * delayed. Any earlier pending delay is cancelled, and the completion runnable is posted back
     * to the UI thread 3000 ms later.
     */
    private IPlayController.PrepareComplateOverrider prepareOverrider = new IPlayController.PrepareComplateOverrider() {
        @Override
        public void onPrepareComplete(final Runnable complate) {
            getPlayController().setPrepareComplateOverrider(null);
            cancelPrepareTimer();
            prepareTimer = new Timer();
            prepareTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    post(complate);
                }
            }, 3000);
        }
    };
    private Timer prepareTimer;
    private Timer bufferTimer;

    /**
     * 获取网速
     */
    private Timer speedTimer = null;
    /**
     * Written from the speed timer's background thread, not the UI thread.
     */
    double currentRxBytes = 0;
    double lastRxBytes = 0;

	public LoadingViewFull(Context context) {
		super(context);
		initViews(context);
	}
	
	private void cancelBufferTimer() {
	    if (bufferTimer != null) {
	        bufferTimer.cancel();
	        bufferTimer = null;
	    }
	}
	
	private void cancelPrepareTimer() {
	    if (prepareTimer != null) {
	        prepareTimer.cancel();
	        prepareTimer = null;
	    }
	}
	
	private void cancelSpeedTimer() {
	    if (speedTimer != null) {
	        speedTimer.cancel();
	        speedTimer = null;
	    }
	}

    /**
     * Runs on the UI thread. On show it starts the endless clockwise spinner only when the blink
     * widget is not visible and the spinner is INVISIBLE, so repeated shows do not restart the
     * animation. It then loads the sale ad once if the play info is a PlayInfoSale, and asks the
     * mask to show this child.
     */
    final void updateBufferView(final boolean doShow) {
        Log.debug("", "bufferTimer..." + "doShow:" + doShow );
        if (doShow) {
            if (loadingBlinkWidget.getVisibility() != VISIBLE && loadingSpinner.getVisibility() == INVISIBLE) {
                loadingSpinner.setVisibility(VISIBLE); // 显示旋转圈
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise_rotation);
                anim.setRepeatCount(Animation.INFINITE); // repeat mode
                loadingSpinner.startAnimation(anim);
            }

            final IPlayController playController = getPlayController();
            if (playController.getPlayInfo() instanceof PlayInfoSale && !saleAdShown) {
                saleAdShown = true;
                loadAd();
            }
            getPlayMask().showChild(getId());
        } else {
            getPlayMask().hideChild(getId());
        }
    }

    private void initViews(Context context) {
		FrameLayout.LayoutParams layoutParamsFF = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParamsFF);

		// Inflates with attachToRoot true, so the layout's views become children of this view and
		// the lookups below resolve against it.
		LayoutInflater.from(context).inflate(R.layout.buffer_center_full, this, true);

		textView = (TextView)this.findViewById(com.umeng.umcrash.R.id.text);
        titleView = (TextView) this.findViewById(com.umeng.umcrash.R.id.title);
        loadingSpinner = (ImageView) this.findViewById(R.id.loading);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingBlinkWidget = (LoadingBlinkWidget) this.findViewById(R.id.loading_blink);
        backgroundView = (ImageView) this.findViewById(R.id.background);
    }

    /**
     * Reads ad data already cached in DataManager instead of requesting it, and returns quietly
     * when there is no data, no entry for the key, or no image URL.
     */
    private void loadAd() {
        final GetADsData getADsData = (GetADsData) DataManager.getInstance().getData(GetADsData.class.getName());
        if (getADsData == null) {
            return;
        }
        final GetADsData.Content content = getADsData.getContent("51");
        if (content == null || TextUtils.isEmpty(content.getImageUrl())) {
            return;
        }
        // A load failure is ignored; a successful response only schedules this overlay to be
        // hidden 10 seconds later.
        ImageReq.load(getContext(), content.getImageUrl(), new ForceCachedImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ForceCachedImageLoader.ImageContainer response, boolean isImmediate) {

                scheduleTask(new Runnable() {
                    @Override
                    public void run() {
                        // 此时可能已dismiss
                        if (getVisibility() == VISIBLE && getPlayMask() != null) {
                            getPlayMask().hideChild(getId());
                        }
                    }
                }, 10000);
            }
        });
    }

    /**
     * Samples total received bytes every 2000 ms, starting at once. The first sample only seeds
     * lastRxBytes, so the text stays empty for one period. Later samples show the byte delta
     * divided by 1024: 5,000,000 then 7,048,000 bytes gives 2000 for that two-second interval.
     */
    private void startSpeedTimer() {
        cancelSpeedTimer();
        lastRxBytes = 0;
	    textView.setText("");
        speedTimer = new Timer();
        speedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentRxBytes = TrafficStats.getTotalRxBytes();
                if (lastRxBytes != 0) {
                    post(new Runnable() {
                        // This field initializer runs on the timer thread when the runnable is
                        // created, so it captures the delta before lastRxBytes is overwritten
                        // below.
                        final double speedKb = ((currentRxBytes - lastRxBytes)/ 1024);
                        @Override
                        public void run() {
                            textView.setText(getContext().getString(R.string.download_speed_tips, speedKb));
                        }
                    });
                }
                lastRxBytes = currentRxBytes;
            }
        },0, 2000);
    }

	@Override
    public void onStatusChanged(int position, int duration, int percentage) {
        super.onStatusChanged(position, duration, percentage);

        // Hides only when playback has truly advanced. With bufferStartPosition 5000, a tick
        // moving from 5000 to 5400 is ignored, while the next tick from 5400 to 5800 hides the
        // overlay. A lastPosition of 0 or -1 never triggers a hide.
        if (!prepared && lastPosition > 0 && lastPosition < position &&
                lastPosition != bufferStartPosition && lastPosition != prepareOffset) {
            setBufferShown(false);
        }
        lastPosition = position;
    }

	@Override
	public boolean onActivateKey(KeyEvent event) {
		return false;
	}

	@Override
	public void refresh() {
	    // Restarts speed sampling from scratch each time the overlay is refreshed.
	    startSpeedTimer();
        IPlayInfo playInfo = getPlayController().getPlayInfo();
        if (playInfo != null) {
            titleView.setText(playInfo.getTitle());
        }
        if (loadingBlinkWidget == null) {
            return;
        }
        loadingBlinkWidget.startBlink();
        // While the blink widget is visible, the prompt header child is hidden so the two do not
        // overlap.
        if (loadingBlinkWidget.getVisibility() == VISIBLE) {
           getPlayMask().hideChild(PlayMask.getPromptHeaderId());
        }
	}

	@Override
	public boolean isLocked() {
		return false;
	}

    @Override
    public void onBufferingUpdate(IExtMediaPlayer mp, int percent) {
        super.onBufferingUpdate(mp, percent);
        // Setting prepared here means status ticks can no longer hide the overlay until
        // onSeekComplete or onPlayStateChanged clears it; the overlay is requested on every
        // buffering update.
        prepareOffset = percent;
        prepared = true;
        setBufferShown(true);
    }

    @Override
    public void onReset() {
        super.onReset();
        cancelPrepareTimer();
    }

    @Override
	public void onPlayStart(IExtMediaPlayer player) {
		super.onPlayStart(player);

        // Play has begun, so all loading visuals and backgrounds are cleared. The spinner goes to
        // INVISIBLE rather than GONE because updateBufferView checks for INVISIBLE before
        // restarting it.
        backgroundView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingBlinkWidget.stopBlink();
        loadingBlinkWidget.setVisibility(View.GONE);

        loadingSpinner.setVisibility(View.INVISIBLE);
        setBufferShown(false);
        setBackgroundResource(0);
        backgroundView.setBackgroundResource(0);
    }

	@Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isLive) {
	    super.onPlayStateChanged(player, isLive);
        // A new play state invalidates all position tracking, so every marker goes back to -1 or
        // false before the overlay is requested.
        lastPosition = -1;
        prepareOffset = -1;
        bufferStartPosition = -1;
        prepared = false;
        bufferingStalled = false;

        setBufferShown(true);
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer mp) {
        super.onSeekComplete(mp);
        prepared = false;
        if (!bufferingStalled) {
            setBufferShown(false);
        }
    }
    /**
     * Returns early when visibility already matches the request. CHANNEL_XSJ updates at once;
     * every other channel cancels any pending change and applies this one 800 ms later on the UI
     * thread, so only the last request in a burst takes effect. The early return compares against
     * current visibility, so a hide asked for while still hidden does not cancel a pending show.
     */
    public void setBufferShown(final boolean show) {
        Log.debug("", "bufferTimer..." + "show:" + show );
        if (this.isShown() == show)
            return;
        if(Config.getInstance().getChannel() == ChannelEnum.CHANNEL_XSJ){
            updateBufferView(show);
            return;
        }
        cancelBufferTimer();
        bufferTimer = new Timer();
        bufferTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 在主线程中显示或隐藏
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateBufferView(show);
                    }
                });
            }
        }, 800);
    }

    @Override
	public boolean onInfo(IExtMediaPlayer mp, int what, int extra) {
		switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            // Remembers where the stall began, for the check in onStatusChanged.
            bufferStartPosition = lastPosition;
            setBufferShown(true);
            bufferingStalled = true;
            break;

        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            setBufferShown(false);
            bufferingStalled = false;
            break;
		}
		return super.onInfo(mp, what, extra);
	}

	@Override
	public void dismiss() {
	}

	@Override
	public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
		return ViewAnimatorEx.AnimationDirection.NONE;
	}

	@Override
	public int getMaskGravity() {
		return Gravity.CENTER;
	}

	@Override
	public void setSelectedState(boolean selected) {
		super.setSelectedState(selected);
		if(selected){
			// Selected state puts a plain page colour behind the overlay; unselected state puts
			// the loading drawable there.
			backgroundView.setBackgroundResource(R.color.detail_page_bg_color);
		}else {
			backgroundView.setBackgroundResource(R.drawable.player_loading);
		}
	}

	@Override
	public void destroy() {
	    // Stops speed sampling, any pending delayed prepare completion and any pending buffer update.
	    super.destroy();
	    cancelSpeedTimer();
        cancelPrepareTimer();
        cancelBufferTimer();
	}

	@Override
    public boolean onKeyLongPress(KeyEvent event) {
	    return false;
    }

    @Override
    public void setPlayController(IPlayController newPlayController) {
        super.setPlayController(newPlayController);
        // Installing the overrider here arms the three-second prepare delay for this controller; a
        // null controller gets nothing installed.
        if (newPlayController != null) {
            newPlayController.setPrepareComplateOverrider(prepareOverrider);
        }
    }

    public void setText(int text){
        textView.setText(text);
    }

    public void setText(String text){
        textView.setText(text);
    }
}
