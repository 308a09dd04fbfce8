/*
 * A bottom-anchored prompt (gravity 80, Gravity.BOTTOM) whose text is defaultText when no playable
 * play info exists and infoText otherwise. When playback starts it arms its hide timer together
 * with the prompt header's id. It shows itself with the header whenever the play state turns to
 * not playing.
 */
package com.zalveno.qdguanghan.player.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayController;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.PlayMask;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class PromptFooter extends PlayMaskChildBase {

    private String defaultText;

    private String infoText;
    private TextView titleView;

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return 80;
    }

    @Override
    public void dismiss() {

    }

    @Override
    public boolean onActivateKey(KeyEvent arg0) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent keyEvent) {
        return false;
    }

    /**
     * A missing controller, missing play info or non-playable info all fall back to defaultText.
     */
    @Override
    public void refresh() {
        IPlayController controller = getPlayController();
        IPlayInfo info = controller == null ? null : controller.getPlayInfo();
        titleView.setText(info == null || !info.isPlayable() ? defaultText : infoText);
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        super.onPlayStart(player);
        setHideMeTimer(getId(), PlayMask.getPromptHeaderId());
    }

    /**
     * Only a change to not playing acts; a change to playing does nothing here.
     */
    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isPlaying) {
        super.onPlayStateChanged(player, isPlaying);
        if(isPlaying) return;
        getPlayMask().show(getId(), PlayMask.getPromptHeaderId());
    }

    @Override
    public boolean isLocked()
    {
        return true;
    }

    protected PromptFooter() {
        super(null);
    }

}
