package com.zalveno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Frame of a small-window player on a page. The play view is an overlay placed over the frame on
 * every layout, so when anything scrolls the frame asks the play view to lay out again and follow.
 */
public class PlayFrame extends FrameLayout {
    private View playView;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        if (playView != null) {
            playView.requestLayout();
        }
    };

    public PlayFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayView(View playView) {
        this.playView = playView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }
}
