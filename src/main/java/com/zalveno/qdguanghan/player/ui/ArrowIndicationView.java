/*
 * Shows a full-screen arrow indicator in the play mask that blinks while displayed and can be
 * switched between up and down images by chainable setters. refresh starts the blink and arms a
 * 90-second hide timer, and dismiss cancels both. Playback callbacks decide whether the indicator
 * hides early: onPlayStateChanged records whether the player is playing, and onPlayStart posts a
 * hide after 5 seconds unless the last recorded state was playing, then clears that record.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class ArrowIndicationView extends PlayMaskChildBase{
    private ImageView upArrowView;
    private Animation blinkAnimation;
    /**
     * Copy of the last isPlaying value; when true, the next onPlayStart skips its 5-second hide.
     * Reset after every onPlayStart, so it suppresses only one hide.
     */
    private boolean keepShown = false;

    public ArrowIndicationView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.view_arrows_indicator, this);

        upArrowView = (ImageView)findViewById(R.id.upArrow);
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
    }

    private void hideMask() {
        this.getPlayMask().hide(this.getId());
    }

    public ArrowIndicationView setDownArrow() {
        upArrowView.setImageResource(R.drawable.newui_down_arrow);
        return this;
    }

    @Override
    public boolean onActivateKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    @Override
    public void refresh() {
        upArrowView.startAnimation(blinkAnimation);
        // 90000 ms is 90 seconds, a fallback; onPlayStart can hide the mask after only 5000 ms.
        setHideMeTimer(90000);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.CENTER;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void dismiss() {
        cancelHideTimer();
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
        }
    }

    public ArrowIndicationView setUpArrow() {
        upArrowView.setImageResource(R.drawable.newui_up_arrow);
        return this;
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        super.onPlayStart(player);

        if (keepShown == false) {
            // The lambda asks the mask to hide this child's id; it is not cancelled by dismiss,
            // which only cancels the hide timer.
            postDelayed(() -> hideMask(), 5000);
        }
        keepShown = false;
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isPlaying) {
        super.onPlayStateChanged(player, isPlaying);

        keepShown = isPlaying;
    }
}
