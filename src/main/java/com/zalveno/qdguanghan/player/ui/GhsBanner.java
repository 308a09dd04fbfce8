/*
 * Bottom-anchored play-mask child with no views of its own that asks the mask to show it on every
 * play-state change, whether playing or paused. Keys are never consumed, and refresh and dismiss
 * do nothing.
 */
package com.zalveno.qdguanghan.player.ui;

import android.view.Gravity;
import android.view.KeyEvent;

import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class GhsBanner extends PlayMaskChildBase {
    /**
     * Protected, so it can be built only from subclasses or this package; passes null as the
     * context to the base.
     */
    protected GhsBanner() {
        super(null);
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

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.UP;
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isPlaying) {
        super.onPlayStateChanged(player, isPlaying);

        // Runs for both playing and paused, so a pause also brings the banner back after it was
        // hidden.
        this.getPlayMask().show(this.getId());
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void dismiss() {

    }
}
