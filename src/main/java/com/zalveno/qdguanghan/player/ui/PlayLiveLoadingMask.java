/*
 * Shows a top-aligned loading overlay with a spinning icon, a number, a name text and a
 * received-data rate while a channel starts or buffers. It is shown on every play-state change and
 * on buffering start, and hidden when playback starts or buffering ends. refresh fills the texts
 * only when the play info and its selected entry are both PlayInfoArrayBase, otherwise it hides
 * itself. Filling the texts starts a Timer that samples device-wide received bytes every 2000 ms
 * and posts the difference to the rate text, and dismiss stops it.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.data.PlayInfoArrayBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

import java.util.Timer;
import java.util.TimerTask;

public class PlayLiveLoadingMask extends PlayMaskChildBase {

    private ImageView loadingIcon;
    private TextView numberText;
    private TextView channelNameText;
    private TextView rateText;

    /**
     * Rate-sampling timer; null while no sampling runs, and replaced on each setData call.
     */
    private Timer timer = null;

    public PlayLiveLoadingMask(Context context) {
        super(context);

        initView(context);
    }

    private void cancelTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_mask_live_loading_layout, this);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        numberText = (TextView) findViewById(R.id.tv_number);
        channelNameText = (TextView) findViewById(R.id.tv_channel_name);
        rateText = (TextView) findViewById(R.id.tv_rate);

    }

    @Override
    public boolean onActivateKey(KeyEvent event) {
        return false;
    }

    @Override
    public void refresh() {
        // getPlayController is not null-checked, so the controller must be set before refresh is
        // called.
        IPlayInfo info = getPlayController().getPlayInfo();
        if ((info instanceof PlayInfoArrayBase)) {
            PlayInfoArrayBase playInfoArrayBase = (PlayInfoArrayBase) info;
            IPlayInfo selected = playInfoArrayBase.getSelected();
            if(selected instanceof PlayInfoArrayBase){
                setData((PlayInfoArrayBase) selected);

                // The rotation is reloaded and restarted on every refresh and repeats without end.
                Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.clockwise_rotation);
                operatingAnim.setRepeatCount(Animation.INFINITE);
                loadingIcon.startAnimation(operatingAnim);
            }else {
                getPlayMask().hideChild(getId());
            }
        } else {
            getPlayMask().hideChild(getId());
        }
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void onPlayStart(IExtMediaPlayer ia) {
        super.onPlayStart(ia);
        getPlayMask().hideChild(getId());
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer ia, boolean playWhenReady) {
        super.onPlayStateChanged(ia, playWhenReady);
        getPlayMask().showChild(getId());
    }

    private void startRateTimer(){
        // Cancelling first keeps a single timer running; resetting lastRxBytes to 0 makes the
        // first tick only record a baseline instead of showing a rate from old counts.
        cancelTimer();
        lastRxBytes = 0;
        rateText.setText("");
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                totalRxBytes = TrafficStats.getTotalRxBytes();

                if (lastRxBytes != 0) {
                    post(new Runnable() {
                        // The rate is computed on the timer thread when the Runnable is created,
                        // so the UI thread shows that tick's value even if the fields change
                        // before it runs. Example: totals of 1,048,576 then 1,150,976 bytes give
                        // 102,400 / 1024 = 100, shown as "100Kb/s".
                        double kbPerSecond = (totalRxBytes - lastRxBytes) / 1024;

                        @Override
                        public void run() {
                            rateText.setText(String.format("%.0f", kbPerSecond) + "Kb/s");
                        }
                    });
                }
                lastRxBytes = totalRxBytes;
            }
        }, 0, 2000);
    }

    /**
     * Written by the timer thread; held as doubles so the division above is floating point and
     * %.0f rounds it.
     */
    double totalRxBytes = 0;
    double lastRxBytes = 0;

    private void setData(PlayInfoArrayBase data){

        startRateTimer();
        // The shown number is the zero-based rate index plus one, so index 0 shows "1".
        numberText.setText(data.getCurrentRateIndex() + 1 + "");
        channelNameText.setText(data.getImageUrl());
    }

    @Override
    public boolean onInfo(IExtMediaPlayer extMediaPlayer, final int type, int info) {
        // Buffering events toggle the overlay apart from refresh, so it reappears on every
        // rebuffer.
        if (type == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            getPlayMask().showChild(getId());
        } else if (type == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            getPlayMask().hideChild(getId());
        }
        return super.onInfo(extMediaPlayer, type, info);
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.NONE;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.TOP;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    @Override
    public boolean isParticular() {
        return true;
    }

    @Override
    public void dismiss() {
        // Dismissing stops the rate timer thread.
        cancelTimer();
    }
}
