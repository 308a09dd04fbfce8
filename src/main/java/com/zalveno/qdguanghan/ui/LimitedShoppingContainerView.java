package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.page.item.IPageItem;
import com.zalveno.qdguanghan.page.item.PageItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods list per flash-sale session, only the selected one shown. A list loads its session's
 * goods when first shown and further pages as the list asks. Up that the list does not use goes to the listener
 * as a focus move; left or right past the list's edge selects the neighbouring session.
 */
public class LimitedShoppingContainerView extends FrameLayout implements IAppBaseCallback {
    private static final int SPAN_COUNT = 5;
    private final List<GetMenuData.Menu> menus = new ArrayList<GetMenuData.Menu>();
    private final List<LimitedShoppingRecyclerView> lists = new ArrayList<LimitedShoppingRecyclerView>();
    private final List<Boolean> loaded = new ArrayList<Boolean>();
    private final AppBaseHandler handler = new AppBaseHandler(this);
    private int currentItem = -1;
    private LimitedShoppingLabelsView.OnEventListener eventListener;

    public LimitedShoppingContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEventListener(LimitedShoppingLabelsView.OnEventListener listener) {
        eventListener = listener;
    }

    public void setMenus(List<GetMenuData.Menu> data) {
        removeAllViews();
        menus.clear();
        lists.clear();
        loaded.clear();
        currentItem = -1;
        for (final GetMenuData.Menu menu : data) {
            LimitedShoppingRecyclerView list = new LimitedShoppingRecyclerView(getContext(), null);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
            // The first cell is the wide list cell over two columns.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position == 0 ? 2 : 1;
                }
            });
            list.setLayoutManager(layoutManager);
            list.setAdapter(new LimitedShoppingRecyclerView.ShoppingAdapter(getContext(), menu));
            list.setOnItemClickListener((view, position, content) -> {
                IPageItem item = PageItemFactory.getInstance().createPageItem(content, getContext());
                if (item != null) item.play();
            });
            list.setOnPageProcess(new LimitedShoppingRecyclerView.OnPageProcess() {
                @Override
                public boolean hasMore() {
                    return menu.getContentListRequest(null, null).hasMorePages();
                }

                @Override
                public void loadNextPage() {
                    menu.getContentListRequest(null, null).loadNextPage(handler);
                }
            });
            list.setVisibility(GONE);
            // the list holds the focus itself and draws it over the selected cell
            list.setFocusable(true);
            list.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            menus.add(menu);
            lists.add(list);
            loaded.add(false);
            addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setCurrentItem(int index) {
        if (index < 0 || index >= lists.size()) return;
        currentItem = index;
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
        updateItemState(index, -1);
        if (!loaded.get(index)) {
            loaded.set(index, true);
            menus.get(index).getContentListRequest(getContext(), Config.getProtocolConfig()).loadFirstPage(handler);
        }
    }

    /**
     * The lists of sessions current and old take their session's state: 1 while its sale is on.
     */
    public void updateItemState(int current, int old) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < lists.size(); i++) {
            GetMenuData.Menu m = menus.get(i);
            if (i == current || i == old) lists.get(i).setState(m.getStartTime() <= now && now < m.getEndTime() ? 1 : 0);
        }
    }

    public View getCurrentView() {
        return currentItem >= 0 ? lists.get(currentItem) : null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) return true;
        if (event.getAction() != KeyEvent.ACTION_DOWN || eventListener == null) return false;
        int next;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                eventListener.onFocusMove(currentItem, View.FOCUS_UP);
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                next = currentItem - 1;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                next = currentItem + 1;
                break;
            default:
                return false;
        }
        if (next < 0 || next >= lists.size()) return false;
        int old = currentItem;
        setCurrentItem(next);
        lists.get(next).requestFocus();
        eventListener.onItemSelected(next, old);
        return true;
    }

    /**
     * Pages load through copies of a menu's request into the menu's own list, so every loaded
     * list is refreshed; one whose size is unchanged does nothing.
     */
    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        if (!(protocol instanceof GetContentList)) return;
        for (int i = 0; i < lists.size(); i++) {
            if (loaded.get(i)) lists.get(i).refreshAdapterData();
        }
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        unmarkEmptyLists(protocol);
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        unmarkEmptyLists(protocol);
    }

    /** A session whose list is still empty after a failed request is requested again when next shown. */
    private void unmarkEmptyLists(IProtocol protocol) {
        if (!(protocol instanceof GetContentList)) return;
        for (int i = 0; i < lists.size(); i++) {
            if (loaded.get(i) && lists.get(i).getAdapter().getItemCount() == 0) loaded.set(i, false);
        }
    }
}
