package com.zalveno.tvui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zalveno.tvui.LayoutFocusHelper;
import com.zalveno.tvui.OnChildViewSelectedListener;

import java.util.ArrayList;

/**
 * LinearLayout that keeps focus itself and moves a highlight among its focusable or clickable
 * descendants with the DPAD; ENTER clicks the highlighted one. Not focusable, it lets its
 * children take focus as usual.
 */
public class FocusLinearLayout extends LinearLayout {
    private final LayoutFocusHelper focusHelper = new LayoutFocusHelper(this);

    public FocusLinearLayout(Context context) {
        this(context, null);
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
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

    public void setFocusShadowDrawable(int drawableId) {
        focusHelper.setFocusShadowDrawable(drawableId);
    }

    public void setKeepFocus(boolean keepFocus) {
        focusHelper.setKeepFocus(keepFocus);
    }

    public void setExcludePadding(boolean excludePadding) {
        focusHelper.setExcludePadding(excludePadding);
    }

    public void setOnChildViewSelectedListener(OnChildViewSelectedListener listener) {
        focusHelper.setOnChildViewSelectedListener(listener);
    }

    public void setSelectedViewIndex(int index) {
        focusHelper.setSelectedViewIndex(index);
    }

    public View getSelectedView() {
        return focusHelper.getSelectedView();
    }

    /** Shows the highlight on the selection at once, on the first item if none. */
    public void updateHighlight() {
        focusHelper.refreshFocus();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // a focusable layout is one stop for focus search; its children are reached by its keys
        if (!isFocusable()) {
            super.addFocusables(views, direction, focusableMode);
        } else if (getVisibility() == VISIBLE && isEnabled()
                && (focusableMode != FOCUSABLES_TOUCH_MODE || isFocusableInTouchMode())) {
            views.add(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return focusHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return focusHelper.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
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
}
