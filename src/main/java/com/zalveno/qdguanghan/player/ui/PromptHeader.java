/*
 * A top-anchored prompt (gravity 48, Gravity.TOP) that animates downward and holds two lines: the
 * current play info's title and album. It fills them only in the fullscreen mask mode. It arms its
 * hide timer with 3000 when playback starts and shows itself again when the play state becomes not
 * playing. Dismissing it clears both lines.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayMask;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class PromptHeader extends PlayMaskChildBase {

    private TextView promptTitle1View;
    private TextView promptTitle2View;

    public PromptHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Sizes the header to full width and content height, inflates the layout into this view, and
     * adds padding only on the left and top.
     */
    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_prompt_header, this,
                true);
        int p = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        setPadding(p, p, 0, 0);
        promptTitle1View = (TextView) findViewById(R.id.promptTitle1);
        promptTitle2View = (TextView) findViewById(R.id.promptTitle2);
    }

    /**
     * Both lines are emptied so that an earlier title is not shown before the next refresh fills
     * them.
     */
    @Override
    public void dismiss() {
        promptTitle1View.setText("");
        promptTitle2View.setText("");
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.DOWN;
    }

    @Override
    public int getMaskGravity() {
        return 48;
    }

    @Override
    public boolean onActivateKey(KeyEvent arg0) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        super.onPlayStart(player);
        setHideMeTimer(3000L);
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isPlaying) {
        super.onPlayStateChanged(player, isPlaying);
        if(isPlaying) return;
        getPlayMask().show(getId());
    }

    /**
     * Leaves the current text untouched when there is no controller, when the mask is not
     * fullscreen, or when the play info is null. In window mode the lines therefore keep whatever
     * they last held.
     */
    @Override
    public void refresh() {
        if (getPlayController() == null
                || getPlayMask().getMaskType() != IPlayMask.MaskType.MASK_TYPE_FULLSCREEN)
            return;
        IPlayInfo info = getPlayController().getPlayInfo();
        if (info != null) {
            promptTitle1View.setText(info.getTitle());
            promptTitle2View.setText(info.getAlbum());
        }
    }

    @Override
	public boolean isLocked() {
		return true;
	}

}
