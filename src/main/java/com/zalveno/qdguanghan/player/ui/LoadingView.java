/*
 * Full-screen buffering overlay for the player mask: a rotating spinner plus one line of text,
 * shown and hidden through the mask by this view's id. Player callbacks (state changes, buffering
 * info and updates, seeks, release) call showLoading. onStatusChanged hides the overlay once the
 * playback position moves forward from a point that was not recorded at buffering start or by
 * onBufferingUpdate. Except on CHANNEL_XSJ, showLoading goes through a single Timer, so each call
 * replaces the one still pending. A show waits one second, so a stall that ends sooner never shows
 * the overlay.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.tvui.widget.ViewAnimatorEx;
import com.zalveno.utils.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingView extends PlayMaskChildBase {
    private FrameLayout backgroundLayout;
    private TextView textView = null;
    private Timer timer;
    /**
     * True between MEDIA_INFO_BUFFERING_START and BUFFERING_END; onSeekComplete leaves the overlay
     * up while it is set.
     */
    private boolean buffering = false;
    /**
     * Set by onBufferingUpdate; while true, onStatusChanged does not hide the overlay.
     */
    private boolean started = false;
    private int lastPosition = -1;
    /**
     * seekPosition holds the last percent from onBufferingUpdate and savedPosition the last
     * position seen at buffering start. onStatusChanged does not hide when playback advances from
     * either value. All three reset to -1 on each play state change.
     */
    private int seekPosition = -1;
    private int savedPosition = -1;
    /**
     * Counts shows since the last dismiss; after more than one, hides use the shorter delay.
     */
    private int loadingCount = 0;
    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.detail_page_bg_color);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.buffer_center, this, true);
        backgroundLayout = ((FrameLayout) findViewById(R.id.background_small));
        ImageView loading = (ImageView) findViewById(R.id.loading);
        Animation operatingAnim=AnimationUtils.loadAnimation(getContext(),R.anim.clockwise_rotation);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        // The spinner starts once here and repeats forever; afterwards only the mask visibility
        // changes.
        loading.startAnimation(operatingAnim);
        textView = (TextView) findViewById(com.umeng.umcrash.R.id.text);
    }
    @Override
    public boolean onActivateKey(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onStatusChanged(int position, int left, int right) {
        super.onStatusChanged(position, left, right);
        if (!started) {
            int last = lastPosition;
            // Example: a previous position of 5000 and a new one of 5500, with started false and
            // neither saved value equal to 5000, hides the overlay. A previous position of 0 or -1
            // never does.
            if (last > 0 && last < position) {
                if(last != savedPosition && last != seekPosition)
                    showLoading(false);
            }
        }
        lastPosition = position;
    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void onBufferingUpdate(IExtMediaPlayer mp, int percent) {
        super.onBufferingUpdate(mp, percent);
        seekPosition = percent;
        // Any buffering update marks playback as started and requests the overlay.
        started = true;
        showLoading(true);
    }

    protected void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void postDelayedTask(final Runnable task, final long delay) {
        // Cancelling first leaves at most one pending task. The Timer runs on its own thread, so
        // post moves the work back to this view's UI thread.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(task);
            }
        }, delay);
    }
    public void showLoading(final boolean visible) {
        // CHANNEL_XSJ shows and hides at once. Otherwise a show waits 1000 ms and is counted, and
        // a hide waits 1000 ms, or 100 ms once more than one show has been counted. Example: a
        // show at 0 ms and a hide at 300 ms cancel each other's show, so nothing appears; with
        // loadingCount 2, a hide lands after 100 ms.
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_XSJ) {
            setLoadingVisible(visible, R.string.player_mask_buffer_loading);
        } else {
            long delay = 1000;

            {
                if (visible)
                    loadingCount++;
                else if (loadingCount > 1)
                    delay = 100;
            }

            postDelayedTask(new Runnable() {
                @Override
                public void run() {
                    setLoadingVisible(visible, R.string.player_mask_buffer_loading);
                }
            }, delay);
        }
    }
    public void setLoadingVisible(boolean visible, int resId) {
        if (visible) {
            setText(resId);
            getPlayMask().showChild(getId());
        } else
            getPlayMask().hideChild(getId());
    }

    @Override
    public void onPlayStart(IExtMediaPlayer mp) {
        super.onPlayStart(mp);
        // Resource 0 removes the background, so the video underneath shows through.
        setBackgroundResource(0);
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer mp, boolean playing) {
        super.onPlayStateChanged(mp, playing);
        // Every state change, playing or paused, resets the tracking and requests the overlay.
        lastPosition = seekPosition = savedPosition = -1;
        started=buffering =false;
        showLoading(true);
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer mp) {
        super.onSeekComplete(mp);
        // A finished seek turns position-based hiding back on and hides now unless the player is
        // still buffering.
        started = false;
        if (!buffering)
            showLoading(false);
    }

    @Override
    public boolean onInfo(IExtMediaPlayer mp, int what, int extra) {
        super.onInfo(mp, what, extra);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // The position at buffering start is remembered, so the first advance from it does
                // not hide the overlay.
                savedPosition = lastPosition;
                showLoading(true);
                buffering = true;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                showLoading(false);
                buffering = false;
                break;
        }
        return false;
    }

    @Override
    public void onRelease(IExtMediaPlayer mp) {
        super.onRelease(mp);
        showLoading(false);
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.NONE;
    }

    @Override
    public void dismiss() {
        // Resets only loadingCount, so the next hide uses the longer delay again.
        loadingCount = 0;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void setSelectedState(boolean selected) {
        super.setSelectedState(selected);
        // When selected, the view uses the plain colour and hides the small background frame. When
        // unselected, it shows the frame and uses the splash drawable if AppUtils.getHeapSize()
        // exceeds 256, else the plain colour.
        if (selected) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setBackgroundResource(R.color.detail_page_bg_color);
            backgroundLayout.setVisibility(View.GONE);
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (AppUtils.getHeapSize() > 256)
                setBackgroundResource(R.drawable.play_splash);
            else
                setBackgroundResource(R.color.detail_page_bg_color);
            backgroundLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cancelling the timer keeps a pending show or hide from being posted after destruction.
        cancelTimer();
    }

    public void setText(int res) {
        textView.setText(res);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
