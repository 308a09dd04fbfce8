package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

/**
 * One line at the top naming the sale and its price; shown on play start, gone after 5 s.
 */
public class TvShoppingSimpleBanner extends PlayMaskChildBase {
    private TextView textView;
    private GetSaleDetailData.Content content;

    public TvShoppingSimpleBanner(Context context) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        addView(textView);
    }

    public void setContent(GetSaleDetailData.Content content) {
        this.content = content;
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        super.onPlayStart(player);
        if (content != null && getPlayMask() != null) {
            getPlayMask().show(getId());
        }
    }

    @Override
    public void refresh() {
        if (content != null) {
            textView.setText(content.getName() + "  ¥" + content.getPrice());
        }
        setHideMeTimer(getId());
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
    public boolean onKeyDown2(KeyEvent event) {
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
