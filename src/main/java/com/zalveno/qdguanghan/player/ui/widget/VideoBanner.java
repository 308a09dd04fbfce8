package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

/**
 * Banner at the top of a live video naming what plays; shown on each play start for 5 s.
 */
public class VideoBanner extends PlayMaskChildBase {
    private TextView textView;

    public VideoBanner(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        addView(textView);
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        super.onPlayStart(player);
        if (hasText() && getPlayMask() != null) {
            getPlayMask().show(getId());
        }
    }

    @Override
    public void refresh() {
        CharSequence text = getText();
        if (text != null) {
            textView.setText(text);
        }
        setHideMeTimer(getId());
    }

    /** Whether the banner shows on play start. */
    protected boolean hasText() {
        return true;
    }

    /** The line to show, or null to keep the last one: here the title of what plays. */
    protected CharSequence getText() {
        IPlayInfo info = getPlayController() == null ? null : getPlayController().getCurrentPlayInfo();
        return info == null ? null : info.getTitle();
    }

    @Override
    public void dismiss() {
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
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
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.DOWN;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.TOP;
    }
}
