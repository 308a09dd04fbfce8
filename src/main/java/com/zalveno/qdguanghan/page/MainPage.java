/*
 * Home content page that builds its rows from the bound menu the first time it is selected.
 * loadData turns each qualifying sub-menu into a row and remembers the auto-recommend sub-menu.
 * That sub-menu's items are then fetched in pages of 50 through GetContentList, and handler2
 * routes the results back to this page's callback methods. The first response adds one row and
 * refreshes everything; later responses insert only the new items. Scroll idle requests the next
 * page when the user nears the end, and pageIndex, the last page requested, drops by one on a
 * protocol failure.
 */
package com.zalveno.qdguanghan.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.MetroListData;
import com.zalveno.tools.glide.GlideApp;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.CarouselView;

import org.greenrobot.eventbus.EventBus;

public class MainPage extends MasonryPage implements IAppBaseCallback {

    /**
     * Becomes true once a menu row is added or a recommendation response arrives; until then,
     * every selection runs loadData again.
     */
    private boolean hasLoaded = false;

    private GetMenuData.Menu autoRecommendMenu = null;

    private GetContentListData contentListData;
    private MetroListData metroListData;
    private GetContentList contentList;
    private AppBaseHandler handler2;
    /**
     * Stays at -1 until the first recommendation request, then holds the number of the last page
     * requested.
     */
    private int pageIndex = -1;

    public MainPage(Context context) {
        super(context);
        initFields();
    }

    private void initFields() {
        handler2 = new AppBaseHandler(this);
        contentList = new GetContentList(getContext(), Config.getInstance());
    }

    /**
     * start is the adapter's item count before the new data, so an append notifies exactly the
     * fresh range: with 58 items and 50 new contents, positions 58 to 107 are inserted. A full
     * update redraws everything and queues message 1002 so that visible posters are told they are
     * visible. Calling clearNewContents afterwards keeps the next append from counting the same
     * items twice.
     */
    private void updateList(boolean isAppend) {
        int start = adapter.getItemCount();
        metroListData.setContentType(ContentBase.ContentType.AUTO_RECOMMEND);
        adapter.updateData(metroListData);
        layoutHelper.updateData(metroListData);
        if (isAppend) {
            int count = metroListData.getNewContents().size();
            adapter.notifyItemRangeInserted(start, count);
        } else {
            adapter.notifyDataSetChanged();
            handler.removeMessages(1002);
            handler.sendEmptyMessage(1002);
        }
        metroListData.clearNewContents();
    }

    private void loadData() {
        Log.debug("MainPage", "loadData...");
        boolean isChannel = GetMenuData.Menu.ActType.GETCHANNEL == menu.getActType();
        boolean hasAutoMenu = true;
        // The last AUTORECOMMEND child wins. Any other child with content data, extra JSON and at
        // least one item becomes a row, with view type 1000 when its extra type is rolling and
        // 1002 otherwise.
        for (GetMenuData.Menu child : menu.getSubMenus()) {
            if (child.getStructType() == GetMenuData.Menu.StructType.AUTORECOMMEND) {
                autoRecommendMenu = child;
            } else {
                if (child.getContentData() != null && child.getContentData().getExtraJson() != null
                        && !child.getContentData().getContents().isEmpty()) {
                    MetroListData metroListData = new MetroListData(
                            child.getContentData());
                    metroListData.setTitle(child.getName());
                    metroListData.setViewType(
                            "rolling".equals(child.getContentData().getExtraJson()
                                    .optString("type")) ? 1000
                                    : 1002);
                    metroListData.setMenu(child);
                    if (isChannel) {
                        metroListData.setTypeKey(ContentBase.ContentType.NEW_LIVE.toString() + "#" + child.getId());
                    } else {
                        metroListData.setDefaultType();
                    }
                    models.add(metroListData);
                    hasLoaded = true;
                }
                hasAutoMenu = false;
            }
        }
        // hasAutoMenu stays true only if every child is AUTORECOMMEND. Example: one recommend
        // child plus one content child gives false, so the list is set without a refresh and
        // recommendations are requested. With no recommend child, the list refreshes at once and
        // nothing is requested.
        boolean autoUpdate = autoRecommendMenu == null || (hasAutoMenu && pageIndex >= 0);
        submitList(autoUpdate);

        if (!autoUpdate) {
            getRecommendContentList();
        }
    }

    /**
     * The refresh is skipped when a recommendation request follows, because its first response
     * refreshes everything through updateList(false).
     */
    private void submitList(boolean needRefresh) {
        layoutHelper.setData(models);
        adapter.setData(models);
        if (needRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    private void getRecommendContentList() {
        pageIndex = 0;
        contentList.setMenuId(autoRecommendMenu.getId());
        contentList.setPageSize(50);
        contentList.execute(handler2);
    }

    @Override
    public void onFocusChanged(View selectedView) {
        if (selectedView instanceof CarouselView) {
            // Focused carousels become observers, so they receive this page's 3/4 selection codes
            // as well as the base class's codes. Adding the same carousel again has no effect.
            addPageStateObserver((CarouselView) selectedView);
        }
    }

    @Override
    public void onWin8ScrollState(int state) {
        super.onWin8ScrollState(state);
        if (state == 5) {
            loadNextPage();
        }
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        EventBus.getDefault().post(EventEnum.EVENT_LOAD_END);
        Toast.makeText(
                getContext(),
                R.string.network_error_tips,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        Log.debug("MainPage", "onProtocolFailed");
        // Undoes the increment made in loadNextPage, so the next idle retries the same page; for
        // example, a failed request for page 3 sets pageIndex back to 2.
        if (pageIndex > 0) {
            pageIndex--;
        }
        EventBus.getDefault().post(EventEnum.EVENT_LOAD_END);
    }

    protected void loadNextPage() {
        // Integer division: 120 total with a page size of 50 gives 2, so pages 1 and 2 are
        // requested after page 0, and then loading stops.
        int pageCount = contentList.getTotalCount()
                / contentList.getPageSize();
        int lastPosition = getLastVisiblePosition();
        int num = 0;
        if (metroListData != null && metroListData.getListData() != null) {
            num = metroListData.getListData().getContents().size();
        }
        // Loads only when the last visible position is within 12 of the loaded count: 40 + 12 > 50
        // loads the next page, while 30 + 12 does not.
        if (pageIndex < pageCount && lastPosition + 12 > num) {
            contentList.setPageNo(++pageIndex);
            contentList.loadNextPage(handler2);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Drops pending 1002 messages and the delayed Glide resume posted by the base class.
        // handler2 is not cleared, so a running request can still complete while the page is
        // hidden.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageSelected(boolean isPageSelected) {
        super.onPageSelected(isPageSelected);

        Log.debug("MainPage", "onPageSelected..." + isPageSelected + " " + menu.getName());
        if (isPageSelected) {
            GlideApp.with(this).resumeRequests();
            notifyPageState(3);
        } else {
            notifyPageState(4);
            try{
                GlideApp.with(this).pauseRequests();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }
        if (!hasLoaded && isPageSelected) {
            loadData();
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        handler2.removeCallbacksAndMessages(null);
        super.onActivityDestroy(activity);
    }

    public interface INewNotification {
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        // The first GetContentList response creates the recommendation row, with view type 1003
        // and the recommend menu's name as its title, after the menu rows, then refreshes the
        // whole list. Later responses are inserted as next pages. Other protocols are ignored.
        if (protocol instanceof GetContentList) {
            if (contentListData == null) {
                contentListData = (GetContentListData) protocol.getData();
                metroListData = new MetroListData(contentListData);
                metroListData.setViewType(1003);
                metroListData.setTitle(autoRecommendMenu.getName());
                models.add(metroListData);
                updateList(false);
            } else {
                updateList(true);
            }
            hasLoaded = true;
        }
    }
}
