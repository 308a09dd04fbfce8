package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.zalveno.tvui.LayoutFocusHelper;

/**
 * GridView whose selected item gets a sliding highlight and a scale while the grid has focus;
 * ENTER clicks the item (or its first descendant with a click listener).
 */
public class FocusGridView extends GridView {
    private final LayoutFocusHelper focusHelper = new LayoutFocusHelper(this);
    private boolean searchFocusManually;

    public FocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(new ColorDrawable(0));
        setChildrenDrawingOrderEnabled(true);
    }

    public void setFocusHighlightDrawable(int drawableId) {
        focusHelper.setFocusHighlightDrawable(drawableId);
    }

    public void setFocusMovingDuration(long duration) {
        focusHelper.setFocusMovingDuration(duration);
    }

    public void setFocusScale(float scaleX, float scaleY) {
        focusHelper.setFocusScale(scaleX, scaleY);
    }

    /** Drops the selection and its highlight; the next focus starts on the first item. */
    public void clearFocusState() {
        focusHelper.setSelectedView(null);
        setSelection(0);
    }

    /**
     * When set, the next time the grid takes focus it selects the item nearest to the view focus
     * came from, not the remembered one.
     */
    public void setSearchFocusManually(boolean manually) {
        searchFocusManually = manually;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && searchFocusManually && previouslyFocusedRect != null && getChildCount() > 0) {
            searchFocusManually = false;
            int best = 0;
            long bestDistance = Long.MAX_VALUE;
            Rect r = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).getHitRect(r);
                long dx = r.centerX() - previouslyFocusedRect.centerX();
                long dy = r.centerY() - previouslyFocusedRect.centerY();
                if (dx * dx + dy * dy < bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    best = i;
                }
            }
            setSelection(getFirstVisiblePosition() + best);
        }
        syncSelection();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                && focusHelper.clickSelected()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        syncSelection();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        focusHelper.drawFocus(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return focusHelper.getChildDrawingOrder(childCount, index);
    }

    /** The highlight follows the view's own selection, which its key handling moves. */
    private void syncSelection() {
        View selected = hasFocus() ? getSelectedView() : null;
        if (selected != focusHelper.getSelectedView()) {
            focusHelper.setSelectedView(selected);
        }
    }
}
