package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time and, once started, moves to the next one at a fixed
 * interval, wrapping round after the last.
 */
public class SlideView extends FrameLayout {
    private Adapter adapter;
    private int position;
    private long interval;
    private final Runnable nextTask = this::showNext;

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        position = 0;
        showPosition();
    }

    public void startSlide(long intervalMs) {
        interval = intervalMs;
        removeCallbacks(nextTask);
        postDelayed(nextTask, interval);
    }

    public void stopSlide() {
        removeCallbacks(nextTask);
        interval = 0;
    }

    private void showNext() {
        if (adapter != null && adapter.getCount() > 0) {
            position = (position + 1) % adapter.getCount();
            showPosition();
        }
        if (interval > 0) postDelayed(nextTask, interval);
    }

    private void showPosition() {
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        View view = adapter.getView(position, old, this);
        if (view != old) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(nextTask);
    }
}
