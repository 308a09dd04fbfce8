/*
 * Presents a live-channel menu as a left-aligned overlay that slides in from the right, wrapping a
 * LiveChannelLayout inflated from a layout resource. The mask passes itself and the play
 * controller down to that layout, forwards key downs to it, and restores its selection on each
 * refresh. A delayed hide is queued on refresh and requeued on long presses of the direction and
 * confirm keys, so the overlay closes once input stops, while Back closes it at once.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayController;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.data.PlayInfoLive;
import com.zalveno.qdguanghan.player.ui.widget.LiveChannelLayout;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class PlayLiveChannelMask extends PlayMaskChildBase {

    private LiveChannelLayout channelLayout;

    public PlayLiveChannelMask(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_mask_live_channel_layout, this);
        // The cast requires the view with this id to be a LiveChannelLayout, otherwise
        // construction fails with a ClassCastException.
        channelLayout = (LiveChannelLayout) findViewById(R.id.container_menu);
        channelLayout.setVisibility(VISIBLE);
        channelLayout.setMaskChild(this);
        // The list's children are offered focus before this group takes it, so D-pad focus lands
        // on channel items.
        this.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
    @Override
    public boolean onActivateKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        channelLayout.restoreSelection();
        scheduleHide();
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * Does nothing when already hidden or not attached to a mask, so a delayed hide that fires
     * after the overlay closed has no effect.
     */
    public void hideMask() {
        if (getVisibility() == VISIBLE && getPlayMask() != null) {
            getPlayMask().hideChild(getId());
        }
    }

    public void showMask() {
        if (getPlayMask() != null) {
            getPlayMask().showChild(getId());
        }
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer ia, boolean playWhenReady) {
        super.onPlayStateChanged(ia, playWhenReady);
        if(getPlayController() == null){
            return;
        }
        IPlayInfo playInfo = getPlayController().getPlayInfo();
        if(playInfo == null){
            return;
        }
        // Live mode is only switched on here; a non-live play info leaves the layout's setting as
        // it was.
        if(playInfo instanceof PlayInfoLive){
            channelLayout.setLiveEnabled(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back is caught on its down event before child views see it, so the list cannot consume
        // it while the overlay is shown.
        if(event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            if(isShown()){
                getPlayMask().hideChild(getId());
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.RIGHT;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.LEFT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The channel list always sees the key first; its return value is ignored and the base
        // class decides whether the key is consumed.
        channelLayout.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: // 方向键-
            case KeyEvent.KEYCODE_DPAD_RIGHT: // 方向键+
            case KeyEvent.KEYCODE_DPAD_UP: // 上
            case KeyEvent.KEYCODE_DPAD_DOWN:// 下
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                // Cancelling before rescheduling restarts the countdown, so holding a navigation
                // key keeps the overlay open.
                cancelHideTimer();
                scheduleHide();
                return true;
            case KeyEvent.KEYCODE_BACK: {
                cancelHideTimer();
                if (isShown()) {
                    getPlayMask().hideChild(getId());
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPlayController(IPlayController controller) {
        super.setPlayController(controller);
        channelLayout.setPlayController(controller);
    }

    @Override
    protected void scheduleHide() {
        scheduleTask( () -> hideMask() , 5000);
    }

    @Override
    public void dismiss() {
        channelLayout.resume();
    }
}
