package com.zalveno.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that scrolls a child asking to be shown (a newly focused one) to the middle
 * of the list, as far as the list can scroll.
 */
public class MiddleLinearLayoutManager extends LinearLayoutManager {

    public MiddleLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
            boolean immediate, boolean focusedChildVisible) {
        int dx = 0;
        int dy = 0;
        if (getOrientation() == VERTICAL) {
            dy = child.getTop() + rect.top + rect.height() / 2 - parent.getHeight() / 2;
        } else {
            dx = child.getLeft() + rect.left + rect.width() / 2 - parent.getWidth() / 2;
        }
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }
}
