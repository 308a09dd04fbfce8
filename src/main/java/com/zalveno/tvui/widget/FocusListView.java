package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.zalveno.tvui.LayoutFocusHelper;

/**
 * ListView whose selected row gets a sliding highlight and a scale while the list has focus;
 * ENTER clicks the row (or its first descendant with a click listener).
 */
public class FocusListView extends ListView {
    private final LayoutFocusHelper focusHelper = new LayoutFocusHelper(this);

    public FocusListView(Context context, AttributeSet attrs) {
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

    /** Puts the highlight on the selected row at once, selecting the first row if none. */
    public void refreshFocus() {
        if (getSelectedItemPosition() == INVALID_POSITION && getCount() > 0) {
            setSelection(0);
        }
        syncSelection();
        focusHelper.refreshFocus();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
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
