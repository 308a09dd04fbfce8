/*
 * Shows one menu's content list in a SubjectLayout over an optional background image loaded with
 * Glide. The menu id and background URL come from saved state or from intent extras, under the
 * same keys that onSaveInstanceState writes. Cached menu data from HomeDataKeeper is used when it
 * has extra info and at least one content. Otherwise a subject-mode GetContentList request is
 * sent, and onProtocolSucceed fills the layout and focuses it. Request failures leave the screen
 * unchanged.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.data.MetroListData;
import com.zalveno.qdguanghan.page.SubjectLayout;

public class SubjectActivity extends ActivityBase implements IAppBaseCallback {
    private SubjectLayout subjectLayout;
    /**
     * Created only when the cached menu cannot be used; it stays null on the cached path.
     */
    private AppBaseHandler handler;
    private String menuId;
    private String backgroundUrl;

    private void loadContent(String id) {
        GetContentList contentList = new GetContentList(this, Config.getInstance());
        contentList.setMenuId(id);
        contentList.setSubjectMode(true);
        // A single request with page size 100 is sent, so the layout gets at most what that one
        // page returns.
        contentList.setPageSize(100);
        contentList.send(handler);
    }

    private void requestLayoutFocus() {
        subjectLayout.requestFocus();
    }

    private void initView(Bundle bundle) {
        // setContentView in onCreate must run before this lookup, otherwise the views are not
        // found.
        subjectLayout = (SubjectLayout) findViewById(R.id.subject_layout);
        ImageView bgView = (ImageView) findViewById(R.id.bg_view);

        // A non-null bundle means saved state; onNewIntent passes null so the fresh intent's
        // extras are read.
        if (bundle != null) {
            menuId = bundle.getString("com.zalveno.qdguanghan.activity.MENU.ID");
            backgroundUrl = bundle.getString("com.zalveno.qdguanghan.activity.MENU.BACKGROUND");
        } else {
            menuId = getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID");
            backgroundUrl = getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.BACKGROUND");
        }
        if (!TextUtils.isEmpty(backgroundUrl)) {
            try {
                // Image-loading errors are only printed, and the list still shows without a
                // background.
                Glide.with(this).load(backgroundUrl).into(bgView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        GetMenuData.Menu menu = HomeDataKeeper.getInstance(this).findMenu(menuId);
        if (menu != null && menu.getContentListData().getExtra() != null
                && !menu.getContentListData().getContents().isEmpty()) {
            MetroListData listData = new MetroListData(menu.getContentListData());
            listData.setTitle(menu.getTitle());
            // optString returns "" for a missing type, so only "rolling" selects layout 1000, and
            // every other value selects 1002.
            listData.setLayoutType("rolling".equals(menu.getContentListData().getExtra().optString("type"))
                    ? 1000
                    : 1002);
            listData.setMenu(menu);
            subjectLayout.setData(listData);
        } else {
            // The handler is created here, just before the first request that needs it.
            handler = new AppBaseHandler(this);
            loadContent(menuId);
        }
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        if (protocol instanceof GetContentList) {
            GetContentListData data = (GetContentListData) protocol.getData();
            // Null or empty data leaves the layout as it was.
            if (data != null && !data.getContents().isEmpty()) {
                MetroListData listData = new MetroListData(data);
                // Unlike the cached path, this menu carries only the id, with no title or layout
                // type set.
                GetMenuData.Menu menu = new GetMenuData.Menu();
                menu.setId(menuId);
                listData.setMenu(menu);

                subjectLayout.setData(listData);

                // Focus is requested 200 ms after setData rather than in the same frame.
                subjectLayout.postDelayed(() -> {
                    requestLayoutFocus();
                }, 200);
            }
        }
    }

    /**
     * Failures are ignored: no message is shown and the activity stays open.
     */
    @Override
    public void onHttpFailed(IProtocol iProtocol) {

    }

    @Override
    public void onProtocolFailed(IProtocol iProtocol) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        initView(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initView(null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After recreation, onCreate and this method both call initView with the saved bundle, so
        // the setup runs twice with the same values.
        initView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", menuId);
        outState.putString("com.zalveno.qdguanghan.activity.MENU.BACKGROUND", backgroundUrl);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Writes the same two keys as the one-argument overload, so either save path restores the
        // same menu and background.
        outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", menuId);
        outState.putString("com.zalveno.qdguanghan.activity.MENU.BACKGROUND", backgroundUrl);
    }

    @Override
    protected String getPageName() {
        return "SubjectActivity";
    }
}
