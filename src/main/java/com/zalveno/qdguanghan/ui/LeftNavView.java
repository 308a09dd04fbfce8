package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list of menu titles on the left of a category screen. A newly focused entry is
 * reported as selected and as focused; right hands focus to the pager.
 */
public class LeftNavView extends RecyclerView {
    public interface LeftNavListener {
        void onNavFocusToPager();

        void onNavItemFocused(int position);
    }

    public interface OnNavItemSelectListener {
        void onNavItemSelect(int position);
    }

    private LeftNavListener navListener;
    private OnNavItemSelectListener selectListener;
    private int selectedPosition = -1;
    private int focusedPosition = NO_POSITION;

    public LeftNavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setLeftNavListener(LeftNavListener listener) {
        navListener = listener;
    }

    public void setOnNavItemSelectListener(OnNavItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Marks the entry selected and, with focus, moves focus to it (scrolling it in first).
     */
    public void selectItem(final int position, boolean focus) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(getChildAdapterPosition(child) == position);
        }
        if (focus) {
            View view = getLayoutManager().findViewByPosition(position);
            if (view != null) {
                view.requestFocus();
            } else {
                scrollToPosition(position);
                post(() -> {
                    View v = getLayoutManager().findViewByPosition(position);
                    if (v != null) v.requestFocus();
                });
            }
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setSelected(getChildAdapterPosition(child) == selectedPosition);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION && position != focusedPosition) {
            focusedPosition = position;
            if (selectListener != null) selectListener.onNavItemSelect(position);
            if (navListener != null) navListener.onNavItemFocused(position);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && hasFocus() && navListener != null) {
            // Coming back from the pager reports the entry again.
            focusedPosition = NO_POSITION;
            navListener.onNavFocusToPager();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
