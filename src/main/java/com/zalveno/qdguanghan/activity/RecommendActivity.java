/*
 * Loads a recommendation list from the server and shows it as a horizontally scrolling row of
 * focusable items. onCreate creates the AppBaseHandler with the activity itself as callback,
 * builds one GetRecommendList request, sets up the views and sends the request for seven content
 * types. On success the response data is kept in recommendData and showRecommendList rebuilds the
 * row from it; failures only show a toast. Focus changes in the row come back through
 * onChildViewSelected, which forwards them to the item and scrolls the container to keep the
 * focused item away from the edges.
 */
package com.zalveno.qdguanghan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetRecommendListData;
import com.zalveno.appbase.prj.bmtv.protocol.GetRecommendList;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.ui.RecommendItemView;
import com.zalveno.tvui.OnChildViewSelectedListener;
import com.zalveno.tvui.widget.FocusLinearLayout;

public class RecommendActivity extends ActivityBase implements IAppBaseCallback, OnChildViewSelectedListener {
    private AppBaseHandler handler;

    private HorizontalScrollView scrollView;
    private FocusLinearLayout recommendList;

    /**
     * Created once in onCreate and reused; it must exist before requestRecommendList runs.
     */
    private GetRecommendList recommendRequest;
    private GetRecommendListData recommendData;

    private void initViews() {
        recommendList = (FocusLinearLayout) findViewById(R.id.recommendList);
        recommendList.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        recommendList.setFocusMovingDuration(100);
        recommendList.setFocusable(true);
        recommendList.setOnChildViewSelectedListener(this);

        // The scroll view never takes focus itself. Focus stays on the row's children, and
        // scrolling is driven by onChildViewSelected instead.
        scrollView = (HorizontalScrollView) findViewById(com.umeng.umcrash.R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
    }

    /**
     * Sends the content types as one comma-separated string in the order VIDEO, URL, PIC, SHOP,
     * AD, LIVE, SUBMENU, with no trailing comma.
     */
    private void requestRecommendList() {
        StringBuilder stringBuilder = new StringBuilder()
                .append(ContentBase.ContentType.VIDEO).append(",")
                .append(ContentBase.ContentType.URL).append(",")
                .append(ContentBase.ContentType.PIC).append(",")
                .append(ContentBase.ContentType.SHOP).append(",")
                .append(ContentBase.ContentType.AD).append(",")
                .append(ContentBase.ContentType.LIVE).append(",")
                .append(ContentBase.ContentType.SUBMENU);

        recommendRequest.setContentType(stringBuilder.toString());
        recommendRequest.execute(handler);
    }

    private void showRecommendList() {
        // Clearing first keeps a second successful response from appending a duplicate set of
        // items.
        recommendList.removeAllViews();

        for (GetContentListData.Content content : recommendData.getContentList()) {
            RecommendItemView itemView = new RecommendItemView(this);
            itemView.setData(content);

            // Every item gets the same fixed width and equal left and right margins, so
            // neighbouring items are two margins apart.
            int itemWidth = getResources().getDimensionPixelSize(R.dimen.d_213dp);
            int itemMargin = getResources().getDimensionPixelSize(R.dimen.d_15dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = itemMargin;
            params.rightMargin = itemMargin;
            itemView.setLayoutParams(params);

            recommendList.addView(itemView);
        }

        // After rebuilding, focus goes to the row and the first item is selected.
        recommendList.requestFocus();
        recommendList.setSelectedViewIndex(0);
    }

    @Override
    public void onHttpFailed(IProtocol http) {
        // Any network failure shows this toast, not only failures of the recommendation request.
        Toast.makeText(this, R.string.network_error_tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        if (protocol instanceof GetRecommendList) {
            Toast.makeText(this, R.string.normal_data_error_tips, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        if (protocol instanceof GetRecommendList) {
            recommendData = (GetRecommendListData) protocol.getData();
            showRecommendList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        handler = new AppBaseHandler(this);
        recommendRequest = new GetRecommendList(this, Config.getInstance());

        initViews();

        requestRecommendList();
    }

    @Override
    public void onChildViewSelected(View view, boolean hasFocus) {
        // Items that listen for selection themselves receive the same event first.
        if (view instanceof OnChildViewSelectedListener)
            ((OnChildViewSelectedListener) view).onChildViewSelected(view, hasFocus);

        if (hasFocus) {
            // Both distances are measured in the viewport: leftDistance is the gap between the
            // viewport's left edge and the item, and rightDistance is the gap on the right.
            int leftDistance = view.getLeft() - scrollView.getScrollX();
            int rightDistance =  scrollView.getWidth() - (view.getRight() - scrollView.getScrollX());

            // Near the left edge, the view scrolls so the item ends 100 px from the right edge;
            // near the right edge, it scrolls so the item starts 100 px from the left edge.
            // Example: with a 1280 px viewport at scrollX 2000 and an item spanning 2050 to 2263,
            // leftDistance is 50. The view then scrolls to 2263 + 100 - 1280 = 1083, and the item
            // sits at 967 to 1180. With scrollX 0 and an item spanning 1100 to 1313, rightDistance
            // is -33, so the view scrolls to 1000.
            if (leftDistance < 100) {
                int scrollXDistance =  view.getRight() + 100 - scrollView.getWidth();
                scrollView.smoothScrollTo(scrollXDistance,0);
            } else if (rightDistance < 100) {
                int scrollXDistance = view.getLeft() - 100;
                scrollView.smoothScrollTo(scrollXDistance,0);
            }
        }
    }

    @Override
    protected String getPageName() {
        return RecommendActivity.class.getSimpleName();
    }
}
