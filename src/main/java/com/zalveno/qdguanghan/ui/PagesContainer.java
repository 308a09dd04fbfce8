package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveno.qdguanghan.page.GridPage;

/**
 * Holds the grid pages of a category and shows one at a time. Left or right that the page does
 * not use turns to the neighbouring page; up that the page does not use, and back, go to the
 * listener as edge events (the focus direction or the key code).
 */
public class PagesContainer extends FrameLayout {
    private final SparseArray<GridPage> pages = new SparseArray<GridPage>();
    private int currentItem;
    private LimitedShoppingLabelsView.OnEventListener eventListener;

    public PagesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEventListener(LimitedShoppingLabelsView.OnEventListener listener) {
        eventListener = listener;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        pages.clear();
        currentItem = 0;
    }

    public void addPage(int index, GridPage page) {
        pages.put(index, page);
        page.setVisibility(GONE);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the current page after pages were added.
     */
    public void notifyPagesChanged() {
        showPage(Math.min(currentItem, Math.max(0, pages.size() - 1)));
    }

    public GridPage getPage(int index) {
        return pages.get(index);
    }

    public GridPage getCurrentChild() {
        return pages.get(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (pages.get(index) == null) return;
        int old = currentItem;
        showPage(index);
        // only the first page loads when built; the others load when first shown
        pages.get(index).loadData();
        if (old != index && eventListener != null) eventListener.onItemSelected(index, old);
    }

    private void showPage(int index) {
        currentItem = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).setVisibility(pages.keyAt(i) == index ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) return true;
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return turnTo(currentItem - 1);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return turnTo(currentItem + 1);
            case KeyEvent.KEYCODE_DPAD_UP:
                if (eventListener == null) return false;
                eventListener.onFocusMove(currentItem, View.FOCUS_UP);
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (eventListener == null) return false;
                eventListener.onFocusMove(currentItem, KeyEvent.KEYCODE_BACK);
                return true;
        }
        return false;
    }

    private boolean turnTo(int index) {
        GridPage page = pages.get(index);
        if (page == null) return false;
        // Focus moves before the old page hides, else it falls back to the first label; a page
        // still loading hands it to its label.
        page.setVisibility(VISIBLE);
        if (!page.requestFocus() && eventListener != null) eventListener.onFocusMove(index, View.FOCUS_UP);
        setCurrentItem(index);
        return true;
    }
}
