package com.zalveno.tvui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for key-driven lists. A DPAD key held down past a few repeats turns into a fast
 * scroll: the list scrolls a page per repeat while the listener is told start, end (on key up)
 * and settled (the scroll came to rest).
 */
public class FastRecyclerView extends RecyclerView {
    private static final int FAST_REPEAT = 3;
    private FastScrollListener fastScrollListener;
    private boolean fastScrolling;
    private boolean settlePending;

    public interface FastScrollListener {
        void onFastScrollStart(int direction);

        void onFastScrollEnd(int direction);

        void onFastScrollSettled();
    }

    public FastRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFastScrollListener(FastScrollListener listener) {
        fastScrollListener = listener;
    }

    /** Children stop taking focus until descendant focusability is set again. */
    public void suspendFocus() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public int getFirstCompleteVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition() : NO_POSITION;
    }

    public int getLastCompleteVisiblePosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition() : NO_POSITION;
    }

    /** Scrolls only when position is not fully shown. */
    protected void scrollToPositionIfNeeded(int position, boolean smooth) {
        if (position < getFirstCompleteVisiblePosition() || position > getLastCompleteVisiblePosition()) {
            if (smooth) {
                smoothScrollToPosition(position);
            } else {
                scrollToPosition(position);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        int step = code == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : code == KeyEvent.KEYCODE_DPAD_UP ? -1 : 0;
        if (step != 0 && getAdapter() != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() >= FAST_REPEAT) {
                if (!fastScrolling) {
                    fastScrolling = true;
                    if (fastScrollListener != null) {
                        fastScrollListener.onFastScrollStart(step);
                    }
                }
                int first = getFirstCompleteVisiblePosition();
                int last = getLastCompleteVisiblePosition();
                int target = Math.max(0, Math.min(getAdapter().getItemCount() - 1,
                        (step > 0 ? last : first) + step * Math.max(1, last - first)));
                settlePending = true;
                smoothScrollToPosition(target);
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && fastScrolling) {
                fastScrolling = false;
                if (fastScrollListener != null) {
                    fastScrollListener.onFastScrollEnd(step);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && settlePending) {
            settlePending = false;
            if (fastScrollListener != null) {
                fastScrollListener.onFastScrollSettled();
            }
        }
    }
}
