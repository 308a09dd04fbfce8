/*
 * Shows a full-screen category. The children of one menu become GridPage pages with a label
 * indicator, or the menu itself becomes a single page when it has no children. initPage reads the
 * menu id, parent id and title from saved state or the intent. It then uses cached menu data when
 * that data contains the menu, and otherwise requests menus through GetMenu; the success callback
 * either shows the pages or requests again by the current id. The indicator and the page container
 * are linked, and onEdgeScroll shows a blinking hint naming the neighbouring page when focus
 * reaches a page's left or right edge.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.page.GridPage;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.qdguanghan.ui.LimitedShoppingLabelsView;
import com.zalveno.qdguanghan.ui.PagesContainer;
import com.zalveno.qdguanghan.ui.TextViewVertical;

import java.util.List;

/**
 * Also listens to each GridPage it creates, receiving selection counts and edge scrolls.
 */
public class CategoryActivity extends ActivityBase implements IAppBaseCallback, GridPage.OnChangeInfoListener {
    private GetMenuData.Menu currentMenu;
    private GetMenuData menuData;
    private AppBaseHandler handler;
    private TextViewVertical leftText;
    private TextViewVertical rightText;
    private TextView categoryTitle;
    private TextView productCountText;
    private LabelContainer pageIndicator;
    private PagesContainer pagesContainer;
    private View leftArrow;
    private View leftPrompt;
    private View rightArrow;
    private View rightPrompt;
    private View mainLayout;
    private View headLayout;

    /**
     * 加载菜单页面
     */
    private void loadMenu(String menuId) {
        // Each load creates a new GetMenu request, and its result arrives in onProtocolSucceed.
        GetMenu m = new GetMenu(getBaseContext(), Config.getInstance());
        m.setMenuId(menuId);
        m.execute(handler);
    }

    private GetMenuData getCachedMenuData() {
        // Any failure while reading the keeper counts as no cache, which makes initPage fetch from
        // the root id "0".
        try {
            HomeDataKeeper homeDataKeeper = HomeDataKeeper.getInstance(getApplicationContext());
            return homeDataKeeper.getMenuData();
        } catch (Exception e) {
            return null;
        }
    }

    private void initViews() {
        mainLayout = findViewById(R.id.category_layout_main);
        headLayout = findViewById(R.id.category_layout_head);
        leftPrompt = findViewById(R.id.category_left_prompt);
        leftArrow = findViewById(R.id.category_left_arrow);
        rightPrompt = findViewById(R.id.category_right_prompt);
        rightArrow = findViewById(R.id.category_right_arrow);
        leftText = (TextViewVertical) findViewById(R.id.category_left_text);
        rightText = (TextViewVertical) findViewById(R.id.category_right_text);
        categoryTitle = (TextView) findViewById(R.id.category_title);
        productCountText = (TextView) findViewById(R.id.category_product_count);
        pageIndicator = (LabelContainer) findViewById(R.id.category_page_indicator);
        pageIndicator.setOnHoldFocusListener(new LabelContainer.OnHoldFocusListener() {
            @Override
            public void onHoldFocus(boolean flag) {
                // While the labels hold focus, the prompts are cleared and the main layout slides
                // back to 0; when they let go, the layout moves up by d_71dp. Both moves take 300
                // ms.
                if (flag) {
                    // A zero rect matches neither edge, so this call only hides both prompts.
                    CategoryActivity.this.onEdgeScroll(new Rect(0, 0, 0, 0));
                    int offset = 0;
                    mainLayout.animate().translationY(offset).setDuration(300).start();
                } else {
                    int offset = -getResources().getDimensionPixelOffset(R.dimen.d_71dp);
                    mainLayout.animate().translationY(offset).setDuration(300).start();
                }
            }
        });
        pagesContainer = (PagesContainer) findViewById(R.id.category_page_container);
        pagesContainer.setOnEventListener(new LimitedShoppingLabelsView.OnEventListener() {
            @Override
            public void onItemSelected(int index, int eventCode) {
                pageIndicator.setSelectedIndex(index);
            }

            @Override
            public void onFocusMove(int index, int eventCode) {
                // With the header visible, event code 33 or 4 moves focus to this page's label;
                // without the header, code 4 closes the screen.
                if (headLayout.getVisibility() == View.VISIBLE && (33 == eventCode || 4 == eventCode)) {
                    pageIndicator.focusLabel(index);
                } else if (4 == eventCode) {
                    finish();
                }
            }
        });
        pageIndicator.setPager(pagesContainer);
    }

    private void initPage(Bundle savedInstanceState) {
        // Runs from onCreate, onRestoreInstanceState and onNewIntent, so the layout and views are
        // rebuilt each time.
        setContentView(R.layout.activity_category);
        initViews();
        currentMenu = new GetMenuData.Menu();
        // Saved state takes precedence over the intent for id, parent id and title, using the same
        // keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            currentMenu.setId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.ID"));
            currentMenu.setParentId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            currentMenu.setTitle(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        } else {
            currentMenu.setId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID"));
            currentMenu.setParentId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
            currentMenu.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        }
        handler = new AppBaseHandler(this);
        menuData = getCachedMenuData();
        // With no cache, the whole tree from root "0" is requested; with a cache that lacks this
        // menu, only this id is requested.
        if (menuData == null) {
            loadMenu("0");
        } else if (menuData.findMenu(currentMenu.getId()) != null) {
            showMenuPages();
        } else {
            loadMenu(currentMenu.getId());
        }
    }

    private void showMenuPages() {
        // Clears old labels and pages first so that a repeated call does not duplicate them.
        pageIndicator.removeAllLabels();
        pagesContainer.removeAllViews();
        categoryTitle.setText(currentMenu.getTitle());
        List<GetMenuData.Menu> menuItems = menuData.getChildMenus(currentMenu.getId());
        boolean flag = false;
        // A menu with no children becomes a single page of itself: the header is hidden, the count
        // moves to the second count view, and flag is passed to each GridPage.
        if (menuItems.size() == 0) {
            menuItems.add(currentMenu);
            headLayout.setVisibility(View.GONE);
            productCountText = (TextView) findViewById(R.id.category_product_count1);
            productCountText.setVisibility(View.VISIBLE);
            flag = true;
        }
        for (int i = 0, count = menuItems.size(); i < count; i++) {
            GridPage pageView = new GridPage(this, i, menuItems.get(i), flag);
            pageView.setOnChangeInfoListener(this);
            pageIndicator.addLabel(pageView);
            pagesContainer.addPage(i, pageView);
        }
        pagesContainer.notifyPagesChanged();
        // After 100 ms, focus goes to the first label when the header is showing, otherwise to the
        // first page.
        pagesContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (headLayout.getVisibility() == View.VISIBLE) {
                    pageIndicator.focusLabel(0);
                } else {
                    pagesContainer.setCurrentItem(0);
                    pagesContainer.getCurrentChild().requestFocus();
                }
            }
        }, 100);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
    }

    @Override
    public void onSelectionChanged(GridPage pagerTemp, int current, int total) {
        // Only the page currently shown updates the counter, e.g. current 3 of total 20 shows
        // "3/20".
        if (pagerTemp.equals(pagesContainer.getCurrentChild())) {
            StringBuffer sb = new StringBuffer();
            sb.append(current);
            sb.append("/");
            sb.append(total);
            productCountText.setText(sb);
        }
    }

    @Override
    public void onEdgeScroll(Rect direct) {
        // Both prompts are hidden on every call; at most one is shown again below, and none while
        // the labels hold focus.
        leftPrompt.setVisibility(View.GONE);
        rightPrompt.setVisibility(View.GONE);
        if (pageIndicator.isHoldingFocus()) {
            return;
        }
        int currentIndex = pagesContainer.getCurrentItem();
        // A left edge names the previous page and a right edge names the next one, and each needs
        // that neighbouring page to exist. The right case also needs the current index to be below
        // the last index of the menu list.
        if (1 == direct.left && pagesContainer.getCurrentItem() > 0) {
            if (View.GONE != leftPrompt.getVisibility()) {
                return;
            }
            GridPage tempPager = pagesContainer.getPage(currentIndex - 1);
            if (tempPager == null) {
                return;
            }
            leftPrompt.setVisibility(View.VISIBLE);
            leftArrow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.press_left_key_to))
                    .append(tempPager.getTitle());
            leftText.setText(sb.toString());
        } else if (1 == direct.right && menuData.getMenus().size() - 1 > pagesContainer.getCurrentItem()) {
            if (View.GONE != rightPrompt.getVisibility()) {
                return;
            }
            GridPage tempPager = pagesContainer.getPage(currentIndex + 1);
            if (tempPager == null) {
                return;
            }
            rightPrompt.setVisibility(View.VISIBLE);
            rightArrow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink));
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.press_right_key_to))
                    .append(tempPager.getTitle());
            rightText.setText(sb.toString());
        }
    }

    @Override
    public void onProtocolSucceed(IProtocol reponse) {
        // When the response has root children, it is cached in DataManager; if it still lacks the
        // current menu, that menu is requested by id and the pages wait for that response. With no
        // root children, the current menu is appended to the menu list before the pages are shown.
        if (reponse instanceof GetMenu) {
            menuData = ((GetMenu) reponse).getModel();
            List<GetMenuData.Menu> pagerTemps = menuData.getChildMenus("0");
            if (pagerTemps.size() > 0) {
                DataManager.getInstance().put(GetMenuData.class.getName(), menuData);
                if (menuData.findMenu(currentMenu.getId()) == null) {
                    loadMenu(currentMenu.getId());
                    return;
                }
            } else {
                menuData.getMenus().add(currentMenu);
            }
            showMenuPages();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPage(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initPage reads these same keys back.
        outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", currentMenu.getId());
        outState.putString("com.zalveno.qdguanghan.activity.MENU.PARENTID", currentMenu.getParentId());
        outState.putString("com.zalveno.qdguanghan.activity.MENU.TITLE", currentMenu.getTitle());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        initPage(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so initPage reads the new menu extras; passing null state
        // makes it use the intent.
        setIntent(intent);
        initPage(null);
    }

    @Override
    protected String getPageName() {
        return "CategoryActivity";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handler that initPage created.
        handler.release();
    }
}
