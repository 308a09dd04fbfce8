/*
 * Base for scrolling grid pages built on Win8FocusRecycleView. It sets up an adapter and focus
 * visuals at construction, follows the activity lifecycle as an observer while shown, and
 * subscribes to EventBus between onShow and onHide. A selection change schedules a relayout and a
 * visibility report for on-screen posters. Scroll start pauses Glide and cancels pending work;
 * scroll idle resumes Glide and reports again. Observers receive codes 1 on show, 2 on hide, 6 at
 * scroll start and 5 at idle.
 */
package com.zalveno.qdguanghan.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.IModel;
import com.zalveno.appbase.activity.IActivityObserver;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.activity.ActivityBase;
import com.zalveno.qdguanghan.adapter.MainPageAdapter;
import com.zalveno.qdguanghan.page.item.IPageItem;
import com.zalveno.tools.glide.GlideApp;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.PosterViewEx;
import com.zalveno.widget.Win8FocusRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MasonryPage extends Win8FocusRecycleView implements IActivityObserver, IPage {
    /**
     * Set by bindMenu. getPageName dereferences it, so a page must be bound before it is named.
     */
    protected GetMenuData.Menu menu;
    protected boolean attached = false;
    /**
     * Holds the last onPageSelected value; it gates the back-to-top event and the delayed
     * visibility report.
     */
    protected boolean pageSelected = false;
    protected MainPageAdapter adapter;
    protected ArrayList<IModel> models = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1002) {
                notifyItemViewStatus(true);
            }
        }
    };
    /**
     * Each method reference creates a new object when evaluated, so these runnables are kept in
     * fields; that lets removeCallbacks cancel the exact instance that was posted.
     */
    private Runnable resumeGlideRunnable = this::resumeGlide;

    private Runnable layoutRunnable = this::relayout;
    private Runnable notifyItemRunnable = this::notifyItemStatus;
    private List<IPageStateObserver> pageStateObservers = new ArrayList<>();

    private void initView(Context context) {
        // Activity callbacks arrive only if the context is an ActivityBase. The observer is added
        // here and again in onShow.
        if (context instanceof ActivityBase) {
            ((ActivityBase) context).addActivityObserver(this);
        }
        adapter = new MainPageAdapter();
        setAdapter(adapter);
        int padding = getResources().getDimensionPixelSize(R.dimen.d_50dp);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.d_30dp);
        setPadding(padding, vPadding, padding, vPadding);
        setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        setFocusScale(1.03f, 1.03f);
        setFocusMovingDuration(100);
        setShimmerEnable(true);
        // Tells other EventBus subscribers to hide the top area on a downward scroll and to show
        // it on an upward scroll.
        setOnScrollExtendListener(new OnScrollExtendListener() {

            @Override
            public void onScrollDown() {
                EventBus.getDefault().post(EventEnum.EVENT_HIDE_TOP);
            }

            @Override
            public void onScrollUp() {
                EventBus.getDefault().post(EventEnum.EVENT_SHOW_TOP);
            }
        });
    }

    private void scrollToTop() {
        scrollToPosition(0);
    }

    private void resumeGlide() {
        try{
            GlideApp.with(this).resumeRequests();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void relayout() {
        setPendingLayout(true);
        setShouldDispatchDraw(true);
    }

    private void notifyItemStatus() {
        notifyItemViewStatus(pageSelected);
    }

    public MasonryPage(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean handleTopEdge() {
        boolean handled = super.handleTopEdge();
        if (!handled) {
            // Example: with item 0 visible and 30 px scrolled, the edge is consumed and the list
            // snaps fully to the top a moment later. At 80 px the edge stays unhandled.
            if (getFirstVisiblePosition() == 0 && getScrolledDistance() < 50) {
                handled = true;
                postDelayed(this::scrollToTop, 1);
            }
        }

        return handled;
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        pageStateObservers.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityStop(Activity activity) {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityPause(Activity activity) {
        try{
            // Pausing the activity empties Glide's memory cache; any errors are printed and
            // ignored.
            GlideApp.get(getContext()).clearMemory();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void bindMenu(GetMenuData.Menu menu, JSONObject containerData) {
        this.menu = menu;
    }

    @Override
    public void onShow() {
        attached = true;
        Context context = getContext();
        // Removing before adding keeps a single registration, even though initView has already
        // added one.
        if (context instanceof ActivityBase) {
            ((ActivityBase) context).removeActivityObserver(this);
            ((ActivityBase) context).addActivityObserver(this);
        }
        // greenrobot EventBus rejects registering the same subscriber twice, so calls to onShow
        // and onHide must alternate.
        EventBus.getDefault().register(this);
        notifyPageState(1);
        stopScroll();
    }

    @Override
    public void onHide() {
        attached = false;
        EventBus.getDefault().unregister(this);
        notifyPageState(2);
        clearFocusState();
        recycleItems();

        // After hiding, the page stops receiving activity callbacks until it is shown again.
        Context context = getContext();
        if (context instanceof ActivityBase) {
            ((ActivityBase) context).removeActivityObserver(this);
        }
    }

    /**
     * Visits only attached children and releases each one whose tag is an IPageItem.
     */
    protected void recycleItems() {
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View view = getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof IPageItem) {
                ((IPageItem) tag).release();
            }
        }
    }

    /**
     * Selection cancels a pending relayout, and deselection schedules one 800 ms later. The
     * visibility report is debounced to 400 ms: a select at 0 ms and a deselect at 100 ms give a
     * single report at 500 ms, with the value false.
     */
    @Override
    public void onPageSelected(boolean isPageSelected) {
        this.pageSelected = isPageSelected;
        if (isPageSelected) {
            removeCallbacks(layoutRunnable);
            setPendingLayout(false);
        } else {
            postDelayed(layoutRunnable, 800);
        }
        removeCallbacks(notifyItemRunnable);
        postDelayed(notifyItemRunnable, 400);
    }

    public GetMenuData.Menu getData() {
        return this.menu;
    }

    public String getPageName() {
        return menu.getName();
    }

    @Override
    public View getPageView() {
        return this;
    }

    /**
     * Walks from the first to the last visible position inclusive and tells each PosterViewEx its
     * position and whether it counts as visible. Other child types are skipped.
     */
    protected void notifyItemViewStatus(boolean isItemVisible) {
        Log.debug("MasonryPage", "notifyItemViewStatus");
        int start = getFirstVisiblePosition();
        int end = getLastVisiblePosition();

        View visibleChild;
        for (int index = start; index <= end; index++) {
            visibleChild = getLayoutManager().findViewByPosition(index);
            if (visibleChild instanceof PosterViewEx) {
                ((PosterViewEx) visibleChild).updateItemStatus(isItemVisible, index);
            }
        }
    }

    /**
     * Calls observers synchronously in the order they were added. An observer must not add or
     * remove observers during the call, because the list is iterated directly.
     */
    public void notifyPageState(int state) {
        for (IPageStateObserver observer : pageStateObservers) {
            observer.onPageStateChanged(state);
        }
    }

    public void addPageStateObserver(IPageStateObserver observer) {
        // An observer is kept once, however often it is added.
        if (!pageStateObservers.contains(observer)) {
            pageStateObservers.add(observer);
        }
    }

    @Override
    public void onWin8ScrollState(int state) {
        // Idle posts message 1002 again after 50 ms, so posters are updated once scrolling has
        // settled; any earlier pending message is replaced.
        switch (state) {
            case 5:
                Log.debug("MasonryPage", "onWin8ScrollState...idle");
                notifyPageState(state);
                handler.removeMessages(1002);
                handler.sendEmptyMessageDelayed(1002, 50);
                if (!isComputingLayout()) {
                    handler.removeCallbacks(resumeGlideRunnable);
                    // resumeGlideRunnable runs 40 ms after idle unless a layout is being computed.
                    handler.postDelayed(resumeGlideRunnable, 40);
                }
                break;
            case 6:
                Log.debug("MasonryPage", "onWin8ScrollState...start");
                handler.removeMessages(1002);
                notifyPageState(state);

                // The pending resume is cancelled before pausing; otherwise it could resume Glide
                // within 40 ms of the scroll starting.
                handler.removeCallbacks(resumeGlideRunnable);
                try{
                    GlideApp.with(this).pauseRequests();
                    GlideApp.get(getContext()).clearMemory();
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onFocusChanged(View view) {

    }

    @Subscribe
    public void onEvent(EventEnum event) {
        // Delivered only while registered, which is between onShow and onHide, and acted on only
        // by the selected page.
        if (pageSelected) {
            if (event == EventEnum.EVENT_BACK_TOP) {
                scrollToPosition(0);
            }
        }
    }
}
