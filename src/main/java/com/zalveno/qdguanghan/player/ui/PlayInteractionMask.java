/*
 * Bottom-aligned mask that, when enabled, shows itself as playback status passes through the third
 * second and then hides after 10 s. While enabled, a confirm key press swaps the main view for the
 * hint view and restarts the hide timer at 3 s. refresh restores the main view.
 */
package com.zalveno.qdguanghan.player.ui;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class PlayInteractionMask extends PlayMaskChildBase {
    private View mainView;
    private View hintView;
    private boolean enabled;

    private void showHint() {
        mainView.setVisibility(INVISIBLE);
        hintView.setVisibility(VISIBLE);
        // Cancelling first makes the 3 s hint timeout replace any longer one still pending.
        cancelHideTimer();
        setHideMeTimer(3000);
    }

    @Override
    public void onStatusChanged(int position, int duration, int percentage) {
        super.onStatusChanged(position, duration, percentage);
        if (!enabled)
            return;
        // Integer division maps positions 3000 through 3999 to 3. The isShown check stops later
        // ticks in that range from showing the mask again and resetting its timer.
        if (position / 1000 == 3 && !isShown()) {
            getPlayMask().showChild(getId());
            setHideMeTimer(10000);
        }
    }

    @Override
    public boolean onActivateKey(KeyEvent event) {
        return false;
    }

    @Override
    public void refresh() {
        mainView.setVisibility(VISIBLE);
        hintView.setVisibility(INVISIBLE);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!enabled)
            return super.dispatchKeyEvent(event);
        // Only key-down events are intercepted, so the matching key-up still reaches default
        // handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.dispatchKeyEvent(event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                showHint();
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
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
        return Gravity.BOTTOM;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
    }

    protected PlayInteractionMask() {
        super(null);
    }
}
