package com.zalveno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.tvui.LayoutFocusHelper;
import com.zalveno.tvui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical grid of Win8 tiles over SPAN columns. The focused tile gets a sliding highlight, a
 * scale and, if enabled, a light sweep. Scroll direction changes, scroll states (5 idle, 6 start)
 * and focus moves are reported to overridable hooks.
 */
public class Win8FocusRecycleView extends RecyclerView {
    public static final int SPAN = 6;
    private static final long SHIMMER_DURATION = 800;
    protected final LayoutHelper layoutHelper = new LayoutHelper();
    private final Paint shimmerPaint = new Paint();
    private boolean shimmerEnable;
    private long shimmerStart;
    private OnScrollExtendListener onScrollExtendListener;
    private int lastScrollDirection;
    private int lastScrollState = SCROLL_STATE_IDLE;
    private boolean pendingLayout;
    private boolean layoutDeferred;
    private boolean shouldDispatchDraw = true;
    private final LayoutFocusHelper focusHelper = new LayoutFocusHelper(this) {
        @Override
        protected void drawFocusRect(Canvas canvas, Rect r, Drawable drawable) {
            super.drawFocusRect(canvas, r, drawable);
            long elapsed = SystemClock.uptimeMillis() - shimmerStart;
            if (shimmerEnable && elapsed < SHIMMER_DURATION) {
                // a white band sweeping from left to right over the tile
                float x = r.left - r.width() / 2f + 2f * r.width() * elapsed / SHIMMER_DURATION;
                shimmerPaint.setShader(new LinearGradient(x - r.width() / 4f, r.top, x + r.width() / 4f, r.bottom,
                        new int[]{0, 0x66FFFFFF, 0}, null, Shader.TileMode.CLAMP));
                canvas.drawRect(r, shimmerPaint);
                invalidate();
            }
        }
    };
    private final ViewTreeObserver.OnGlobalFocusChangeListener focusLeaveListener = (oldFocus, newFocus) -> {
        if (!UIUtils.isDescendant(this, newFocus)) {
            focusHelper.setSelectedView(null);
        }
    };

    public interface OnScrollExtendListener {
        void onScrollDown();

        void onScrollUp();
    }

    /** A page model that fills a run of adapter positions, each spanning some of the SPAN columns. */
    public interface Section {
        int getItemCount();

        int getItemSpan(int index);
    }

    /**
     * Gives each adapter position its columns from the page models in order: a Section takes as
     * many positions as it has items, other models take none. Positions past them take one column.
     */
    public static class LayoutHelper extends GridLayoutManager.SpanSizeLookup {
        private final List<Object> models = new ArrayList<>();

        public void setData(List<?> data) {
            models.clear();
            models.addAll(data);
        }

        /** Adds the model if new; a known one is read again on the next layout. */
        public void updateData(Object model) {
            if (!models.contains(model)) {
                models.add(model);
            }
        }

        @Override
        public int getSpanSize(int position) {
            for (Object model : models) {
                if (model instanceof Section) {
                    Section section = (Section) model;
                    if (position < section.getItemCount()) {
                        return Math.max(1, Math.min(SPAN, section.getItemSpan(position)));
                    }
                    position -= section.getItemCount();
                }
            }
            return 1;
        }
    }

    public Win8FocusRecycleView(Context context) {
        super(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN);
        layoutManager.setSpanSizeLookup(layoutHelper);
        setLayoutManager(layoutManager);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setFocusHighlightDrawable(int drawableId) {
        focusHelper.setFocusHighlightDrawable(drawableId);
    }

    public void setFocusScale(float scaleX, float scaleY) {
        focusHelper.setFocusScale(scaleX, scaleY);
    }

    public void setFocusMovingDuration(long duration) {
        focusHelper.setFocusMovingDuration(duration);
    }

    public void setShimmerEnable(boolean enable) {
        shimmerEnable = enable;
    }

    public void setOnScrollExtendListener(OnScrollExtendListener listener) {
        onScrollExtendListener = listener;
    }

    /** While pending, layout requests wait; clearing it runs the one that waited. */
    public void setPendingLayout(boolean pending) {
        pendingLayout = pending;
        if (!pending && layoutDeferred) {
            layoutDeferred = false;
            requestLayout();
        }
    }

    public void setShouldDispatchDraw(boolean shouldDispatchDraw) {
        this.shouldDispatchDraw = shouldDispatchDraw;
        invalidate();
    }

    /** Drops the focused tile's highlight and scale. */
    public void clearFocusState() {
        focusHelper.setSelectedView(null);
    }

    public int getFirstVisiblePosition() {
        return ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    public int getScrolledDistance() {
        return computeVerticalScrollOffset();
    }

    /**
     * Called when UP finds no tile above the focused one while the grid can still scroll up;
     * true consumes the key. Here it is left to the grid's own focus search.
     */
    public boolean handleTopEdge() {
        return false;
    }

    /** Scroll state: 5 when scrolling stops, 6 when it starts. */
    public void onWin8ScrollState(int state) {
    }

    /** A tile of the grid took focus. */
    public void onFocusChanged(View selectedView) {
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        shimmerStart = SystemClock.uptimeMillis();
        focusHelper.setSelectedView(child, true);
        onFocusChanged(child);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                && findFocus() != null && canScrollVertically(-1)
                && FocusFinder.getInstance().findNextFocus(this, findFocus(), FOCUS_UP) == null
                && handleTopEdge()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int direction = Integer.signum(dy);
        if (direction != 0 && direction != lastScrollDirection && onScrollExtendListener != null) {
            if (direction > 0) {
                onScrollExtendListener.onScrollDown();
            } else {
                onScrollExtendListener.onScrollUp();
            }
        }
        if (direction != 0) {
            lastScrollDirection = direction;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            onWin8ScrollState(5);
        } else if (lastScrollState == SCROLL_STATE_IDLE) {
            onWin8ScrollState(6);
        }
        lastScrollState = state;
    }

    @Override
    public void requestLayout() {
        if (pendingLayout) {
            layoutDeferred = true;
            return;
        }
        super.requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!shouldDispatchDraw) {
            return;
        }
        super.dispatchDraw(canvas);
        focusHelper.drawFocus(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return focusHelper.getChildDrawingOrder(childCount, index);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusLeaveListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusLeaveListener);
        super.onDetachedFromWindow();
    }
}
