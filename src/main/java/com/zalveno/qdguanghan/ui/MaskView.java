/*
 * A ViewAnimatorEx holding a single MaskItemTitleView that animates in from the top. It also
 * stores the play-video info that the title reads when prepared.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zalveno.tvui.widget.ViewAnimatorEx;

public class MaskView extends ViewAnimatorEx {
    private MaskItemTitleView titleView;
    private IPlayVideoInfo playVideoInfo;
    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        titleView = new MaskItemTitleView(getContext());
        // The title is placed at the top and animated in the DOWN direction.
        addAnimatedView(titleView, Gravity.TOP, AnimationDirection.DOWN);
    }

    public IPlayVideoInfo getPlayVideoInfo() {
        return playVideoInfo;
    }

    /**
     * The title view reads this only in onPrepare, so a change shows on its next preparation.
     */
    public void setPlayVideoInfo(IPlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
    }
}
