package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

/**
 * The home screen's row of menu tabs, one per page. The row takes focus as a whole: LEFT and
 * RIGHT move the active tab and turn the pager with it, ENTER reports the active tab to the item
 * click listener. UP, DOWN and BACK are left to the activity and to focus search.
 */
public class PageIndicator extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    private static final int TAB_COLOR = 0x99FFFFFF;

    private ViewPager pager;
    private OnItemClickListener onItemClickListener;
    private int activeIndex = -1;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void clearIndicators() {
        removeAllViews();
        activeIndex = -1;
    }

    public void addIndicator(GetMenuData.Menu menu) {
        TextView tab = new TextView(getContext());
        tab.setText(menu.getTitle());
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.d_23sp));
        tab.setTextColor(TAB_COLOR);
        tab.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.d_30dp);
        tab.setPadding(padding, 0, padding, 0);
        addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setActiveIndicatorIndex(int index) {
        if (index >= 0 && index < getChildCount()) {
            activeIndex = index;
            updateTabs();
        }
    }

    /** The active tab is white; while the row has focus it also carries the focus line. */
    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean active = i == activeIndex;
            tab.setSelected(active);
            tab.setTextColor(active ? Color.WHITE : TAB_COLOR);
            tab.setBackgroundResource(active && hasFocus() ? R.drawable.tab_focus_line : 0);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateTabs();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                int index = activeIndex + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
                // At either end the key is kept, so focus stays on the row.
                if (index >= 0 && index < getChildCount()) {
                    setActiveIndicatorIndex(index);
                    if (pager != null) {
                        pager.setCurrentItem(index);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (onItemClickListener != null && activeIndex >= 0) {
                    onItemClickListener.onItemClick(getChildAt(activeIndex), activeIndex);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
