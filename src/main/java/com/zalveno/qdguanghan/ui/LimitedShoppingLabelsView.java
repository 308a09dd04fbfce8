package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of flash-sale sessions, one label per menu with its title and whether it is on, coming
 * or over. Focusing a label selects its session; down hands focus to the goods. A clock checks
 * every second which session is on (the state listener hears when that changes) and counts the
 * next session down over its last ten seconds: countdown type 3 starts it, 4 reports each second
 * left and 5 ends it.
 */
public class LimitedShoppingLabelsView extends LinearLayout {
    public interface OnEventListener {
        void onItemSelected(int currentItem, int oldItem);

        void onFocusMove(int focusedItem, int direction);
    }

    public interface OnItemStateListener {
        void onItemStateChanged(int currentItem, int oldItem);
    }

    public interface OnCountdownListener {
        void onCountdown(int type, int value, GetMenuData.Menu menu);
    }

    private static final int COUNTDOWN_SECONDS = 10;
    private final List<GetMenuData.Menu> menus = new ArrayList<GetMenuData.Menu>();
    private int selectedItem = -1;
    private int activeItem = -1;
    private GetMenuData.Menu countdownMenu;
    private OnEventListener eventListener;
    private OnItemStateListener stateListener;
    private OnCountdownListener countdownListener;
    private final Runnable tick = this::onTick;

    public LimitedShoppingLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnEventListener(OnEventListener listener) {
        eventListener = listener;
    }

    public void setOnItemStateListener(OnItemStateListener listener) {
        stateListener = listener;
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        countdownListener = listener;
    }

    /**
     * Builds the labels and selects and focuses the session that is on, or the first one.
     */
    public void setMenus(List<GetMenuData.Menu> data) {
        removeAllViews();
        menus.clear();
        menus.addAll(data);
        for (int i = 0; i < menus.size(); i++) {
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setFocusable(true);
            label.setBackgroundResource(R.drawable.button_focus_highlight);
            label.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) selectItem(indexOfChild(v));
            });
            addView(label, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        activeItem = findActiveItem(System.currentTimeMillis());
        refreshLabels();
        selectedItem = -1;
        selectItem(Math.max(activeItem, 0));
        setFocusItem(selectedItem);
        removeCallbacks(tick);
        post(tick);
    }

    public void setItemSelect(int index) {
        selectedItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void setFocusItem(int index) {
        View label = getChildAt(index);
        if (label != null) label.requestFocus();
    }

    public void setFocusItem(GetMenuData.Menu menu) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getId().equals(menu.getId())) {
                setFocusItem(i);
                return;
            }
        }
    }

    public void release() {
        removeCallbacks(tick);
    }

    private void selectItem(int index) {
        if (index < 0 || index >= menus.size() || index == selectedItem) return;
        int old = selectedItem;
        setItemSelect(index);
        if (eventListener != null) eventListener.onItemSelected(index, old);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                && hasFocus() && eventListener != null) {
            eventListener.onFocusMove(selectedItem, View.FOCUS_DOWN);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The last session that has started and not ended, or -1.
     */
    private int findActiveItem(long now) {
        int active = -1;
        for (int i = 0; i < menus.size(); i++) {
            GetMenuData.Menu m = menus.get(i);
            if (m.getStartTime() <= now && now < m.getEndTime()) active = i;
        }
        return active;
    }

    private void refreshLabels() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < getChildCount(); i++) {
            GetMenuData.Menu m = menus.get(i);
            int state = now < m.getStartTime() ? R.string.ui_sale_coming
                    : now < m.getEndTime() ? R.string.ui_sale_active : R.string.ui_sale_ended;
            TextView label = (TextView) getChildAt(i);
            label.setText(m.getTitle() + "\n" + getContext().getString(state));
            label.setTextColor(i == activeItem ? Color.RED : Color.WHITE);
        }
    }

    private void onTick() {
        long now = System.currentTimeMillis();
        int active = findActiveItem(now);
        if (active != activeItem) {
            int old = activeItem;
            activeItem = active;
            if (stateListener != null) stateListener.onItemStateChanged(active, old);
        }
        refreshLabels();
        GetMenuData.Menu next = null;
        for (GetMenuData.Menu m : menus) {
            if (m.getStartTime() > now && (next == null || m.getStartTime() < next.getStartTime())) next = m;
        }
        if (countdownMenu != null && countdownMenu.getStartTime() <= now) {
            GetMenuData.Menu ended = countdownMenu;
            countdownMenu = null;
            if (countdownListener != null) countdownListener.onCountdown(5, 0, ended);
        }
        if (next != null) {
            int left = (int) ((next.getStartTime() - now + 999) / 1000);
            if (left <= COUNTDOWN_SECONDS && countdownListener != null) {
                boolean started = countdownMenu == next;
                countdownMenu = next;
                countdownListener.onCountdown(started ? 4 : 3, left, next);
            }
        }
        postDelayed(tick, 1000);
    }
}
