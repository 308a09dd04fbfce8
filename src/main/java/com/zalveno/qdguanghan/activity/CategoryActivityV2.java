/*
 * Shows the sibling sub-menus of one parent category as a left navigation list beside a vertical
 * pager holding one CategoryPage per sub-menu. On start it works out the current menu and its
 * parent id from saved state, the launching intent or cached menu data, and asks the network
 * through GetMenu, or the shared HomeDataKeeper, for data the cache lacks. Answers arrive in
 * onProtocolSucceed, where the requestingMenu flag tells a direct sub-menu request apart from the
 * keeper's global load. Once bound, the two views are kept in step: selecting in the nav turns the
 * pager, edge moves in a page turn to the neighbouring page, and focus is held in one view at a
 * time.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.adapter.LeftNavAdapter;
import com.zalveno.qdguanghan.adapter.UiPagerAdapter;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.page.CategoryPage;
import com.zalveno.qdguanghan.page.IPage;
import com.zalveno.qdguanghan.ui.LeftNavView;
import com.zalveno.qdguanghan.ui.VerticalViewPager;
import com.zalveno.utils.TongJi;

import java.util.List;

public class CategoryActivityV2 extends ActivityBase implements IAppBaseCallback, LeftNavView.LeftNavListener, CategoryPage.OnChangeInfoListener,
    ViewPager.OnPageChangeListener {
  private AppBaseHandler handler;
  private VerticalViewPager pager;
  private LeftNavView leftNav;
  private TextView productCountView;

  private HomeDataKeeper dataKeeper;
  private GetMenuData menuData;
  private String parentId;

  /**
   * True from requestMenu until its GetMenu answer succeeds or fails; onProtocolSucceed reads it
   * to decide whose data arrived.
   */
  private boolean requestingMenu = false;
  /**
   * The reply holds the menus under parentId, and onProtocolSucceed binds them as they are.
   */
  private void requestMenu(String parentId) {
    requestingMenu = true;
    GetMenu protocol = new GetMenu(getBaseContext(), Config.getProtocolConfig());
    protocol.setMenuId(parentId);
    protocol.execute(handler);
  }

  private GetMenuData.Menu currentMenu;
  List<GetMenuData.Menu> menus;
  private LeftNavAdapter leftNavAdapter;
  private UiPagerAdapter pagerAdapter;

  /**
   * Selection is posted to leftNav's queue 500 ms later rather than run at once after binding.
   */
  private void selectCurrentMenuDelayed() {
    leftNav.postDelayed(() -> selectCurrentMenu(), 500);
  }

  private void initLeftNav() {
    leftNav = findViewById(R.id.leftNav);
    leftNav.setLeftNavListener(this);
    leftNav.setOnNavItemSelectListener(this::onNavItemSelected);
    leftNavAdapter = new LeftNavAdapter();
    leftNav.setAdapter(leftNavAdapter);
  }

  private void initViews() {
    productCountView = findViewById(R.id.category_product_count);
    initLeftNav();
    initPager();
    // Starts in nav mode, so D-pad focus can land only in the left list.
    setFocusMode(true);
  }

  private void initPager() {
    pager = findViewById(R.id.pager);
    pager.setOnPageChangeListener(this);
    pagerAdapter = new UiPagerAdapter(this);
    pager.setAdapter(pagerAdapter);
  }

  /**
   * Matches by id, so the menu object itself need not come from menus; when no id matches, nav and
   * pager keep their current position.
   */
  private void selectCurrentMenu() {
    for (int i = 0, count = menus.size(); i < count; i++) {
      GetMenuData.Menu m = menus.get(i);
      if (m.getId().equals(currentMenu.getId())) {
        leftNav.selectItem(i, true);
        pager.setCurrentItem(i);
        break;
      }
    }
  }

  /**
   * Skips the call when the pager is already on that page, so re-focusing the current item does
   * not reset it.
   */
  private void onNavItemSelected(int position) {
    if (position != pager.getCurrentItem()) {
      pager.setCurrentItem(position);
    }
  }

  /**
   * Runs 200 ms after onEdgeMove turned the pager and acts only if the pager is still on that
   * page; focus enters the new page moving down at the given position.
   */
  private void refreshPageAfterNext(int selection, int position) {
    if (selection == pager.getCurrentItem()) {
      CategoryPage page = (CategoryPage) pagerAdapter.getCurrentPage();
      page.requestFocusAt(View.FOCUS_DOWN, position);
      leftNav.selectItem(selection, false);
    }
  }

  /**
   * Same as refreshPageAfterNext, but focus enters the earlier page moving up.
   */
  private void refreshPageAfterPrevious(int selection, int position) {
    if (selection == pager.getCurrentItem()) {
      CategoryPage page = (CategoryPage) pagerAdapter.getCurrentPage();
      page.requestFocusAt(View.FOCUS_UP, position);
      leftNav.selectItem(selection, false);
    }
  }

  /**
   * Saved state restores currentMenu and parentId, then binds the cached sub-menus or requests them.
   * Without it, the cache is used when it has menus, otherwise the global menu is loaded and handled
   * in onProtocolSucceed.
   */
  private void restoreMenuState(Bundle savedInstanceState) {
    // A fresh menu each time, so onNewIntent does not carry over the previous id or title.
    currentMenu = new GetMenuData.Menu();

    if (savedInstanceState != null) {
      currentMenu.setId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.ID"));
      currentMenu.setParentId(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
      currentMenu.setTitle(savedInstanceState.getString("com.zalveno.qdguanghan.activity.MENU.TITLE"));
      parentId = currentMenu.getParentId();
      // With saved state but no parent id, nothing is bound or requested.
      if (!TextUtils.isEmpty(parentId)) {
        menuData = dataKeeper.getMenuData();
        menus = menuData != null ? menuData.getSubMenus(parentId) : null;
        if (menus == null || menus.isEmpty()) {
          requestMenu(parentId);
        } else {
          bindMenusToUi();
        }
      }
    } else {
      menuData = dataKeeper.getMenuData();
      if (menuData != null && !menuData.getMenus().isEmpty()) {
        resolveMenuFromIntent();
      } else {
        // 数据缓存不存在，请求全局菜单数据
        dataKeeper.setCallback(this);
        dataKeeper.loadMenuData();
      }
    }
  }

  /**
   * A recommendation launch carries only the menu id, so its parent is looked up in menuData.
   * Other launches pass the parent id directly. An empty parent id closes the activity with an
   * error toast.
   */
  private void resolveMenuFromIntent() {
    if (getIntent().getBooleanExtra("startByRecommend", false)) {
      String id = getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID");
      if (menuData != null) {
        GetMenuData.Menu m = menuData.findMenu(id);
        // An id not found in menuData leaves parentId unset, which leads to the error toast below.
        if (m != null) {
          parentId = m.getParentId();
          currentMenu.setId(id);
          currentMenu.setParentId(parentId);
          currentMenu.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
        }
      }
    } else {
      parentId = getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID");
      currentMenu.setId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID"));
      currentMenu.setParentId(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID"));
      currentMenu.setTitle(getIntent().getStringExtra("com.zalveno.qdguanghan.activity.MENU.TITLE"));
    }

    if (TextUtils.isEmpty(parentId)) {
      Toast.makeText(this, R.string.normal_data_error_tips, Toast.LENGTH_SHORT).show();
      finish();
    } else {
      if (menuData != null) {
        menus = menuData.getSubMenus(parentId);
      }

      if (menus.isEmpty()) {
        // 内存数据已被回收，或启动时菜单页的数据未到，此时再次请求二级菜单数据
        requestMenu(parentId);
      } else {
        bindMenusToUi();
      }
    }
  }

  /**
   * Exactly one side lets its children take focus; true gives it to the nav, false to the pager.
   */
  private void setFocusMode(boolean nav) {
    if (nav) {
      pager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      leftNav.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    } else {
      pager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
      leftNav.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
  }

  /**
   * The adapters share the same list; every menu is marked CATEGORY before the pager adapter
   * receives it. An empty list binds nothing and leaves both views as they were.
   */
  private void bindMenusToUi() {
    if (menus.isEmpty()) {
      return;
    }

    leftNavAdapter.setData(menus);
    leftNavAdapter.notifyDataSetChanged();

    final int count = menus.size();
    for (int i = 0; i < count; i++) {
      menus.get(i).setActType(GetMenuData.Menu.ActType.CATEGORY);
    }

    // Each CategoryPage entered is made to report selection changes here, which feeds
    // onSelectionChanged.
    pagerAdapter.setOnPageChangeListener(new UiPagerAdapter.OnPageChangeListener() {
      @Override
      public void onPageEnter(IPage newPage) {
        if (newPage instanceof CategoryPage) {
          ((CategoryPage) newPage).setOnChangeInfoListener(CategoryActivityV2.this);
        }
      }

      @Override
      public void onPageLeave(IPage oldPage) {
      }
    });
    pagerAdapter.setMenus(menus);
    selectCurrentMenuDelayed();
  }

  @Override
  public void onProtocolStart(IProtocol protocol) {
    if (protocol instanceof GetMenu) {
      requestingMenu = true;
    }
  }

  public void onProtocolProgress(int progress) {

  }

  @Override
  public void onProtocolFailed(IProtocol protocol) {
    if (protocol instanceof GetMenu) {
      requestingMenu = false;
    }
  }

  /**
   * HTTP failures go through the same path, clearing requestingMenu.
   */
  @Override
  public void onHttpFailed(IProtocol protocol) {
    onProtocolFailed(protocol);
  }

  /**
   * Reaching the top or bottom edge of a page moves to the previous or next page, bounded by 0 and
   * pagerAdapter.getCount(). Focus is placed 200 ms later.
   */
  @Override
  public void onEdgeMove(int level, int position) {
    int current = pager.getCurrentItem();

    switch (level) {
      case View.FOCUS_UP:
        if (--current < 0) {
          break;
        }

        pager.setCurrentItem(current);
        // Copied to a new local because current is changed above and cannot be captured by the
        // lambda.
        int finalCurrent1 = current;
        pager.postDelayed(() -> refreshPageAfterPrevious(finalCurrent1, position), 200);
        break;
      case View.FOCUS_DOWN:
        ++current;

        if (current >= pagerAdapter.getCount()) {
          break;
        }

        pager.setCurrentItem(current);
        int finalCurrent2 = current;
        pager.postDelayed(() -> refreshPageAfterNext(finalCurrent2, position), 200);
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onProtocolSucceed(IProtocol protocol) {
    if (protocol instanceof GetMenu) {
      // A direct sub-menu request is bound from the reply's top-level menus. Any other GetMenu
      // success is taken as the keeper's global load, registered in restoreMenuState, and the menu
      // is then resolved from the intent.
      if (requestingMenu) {
        menuData = (GetMenuData) protocol.getData();
        menus = menuData.getMenus();
        requestingMenu = false;
        bindMenusToUi();
      } else {
        menuData = dataKeeper.getMenuData();
        resolveMenuFromIntent();
      }
    }
  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_category_v2);
    handler = new AppBaseHandler(this);
    dataKeeper = HomeDataKeeper.getInstance(getApplicationContext());
    initViews();
    // Needs initViews first, because binding fills the adapters it creates.
    restoreMenuState(savedInstanceState);

    // 应用统计
    TongJi.onEvent(this, "openCatalog");
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the key code named left is handled; all others go to the base class.
    final int left = 21;
    switch (keyCode) {
      case left:
        // When focus is in the pager, the left key hands focus back to the nav; once the nav holds
        // focus the key passes on.
        if (!leftNav.hasFocus()) {
          setFocusMode(true);
          leftNav.requestFocus();
          return true;
        }

        return super.onKeyDown(keyCode, event);
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the intent lets resolveMenuFromIntent read the new extras. Passing null takes the
    // no-saved-state path.
    setIntent(intent);
    restoreMenuState(null);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    restoreMenuState(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match those read in restoreMenuState.
    outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", currentMenu.getId());
    outState.putString("com.zalveno.qdguanghan.activity.MENU.PARENTID", currentMenu.getParentId());
    outState.putString("com.zalveno.qdguanghan.activity.MENU.TITLE", currentMenu.getTitle());
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistableState) {
    outState.putString("com.zalveno.qdguanghan.activity.MENU.ID", currentMenu.getId());
    outState.putString("com.zalveno.qdguanghan.activity.MENU.PARENTID", currentMenu.getParentId());
    outState.putString("com.zalveno.qdguanghan.activity.MENU.TITLE", currentMenu.getTitle());
  }

  /**
   * Gives focus to the pager side and blocks the nav until the left key returns it.
   */
  @Override
  public void onNavFocusToPager() {
    setFocusMode(false);
    pager.requestFocus();
  }

  @Override
  public void onNavItemFocused(int position) {
    // The second argument is true only while the pager lacks focus. The current page is then told
    // to report its info again, refreshing the count line.
    leftNav.selectItem(position, !pager.hasFocus());
    CategoryPage page = (CategoryPage) pagerAdapter.getCurrentPage();
    page.notifyInfoChanged();
  }

  @Override
  protected String getPageName() {
    return "CategoryActivityV2";
  }

  @Override
  public void onSelectionChanged(CategoryPage page, int item, int count) {
    // Pages other than the current one may still report; only the visible page updates the text,
    // e.g. item 3 of 20 shows "3/20".
    if (page.equals(pagerAdapter.getCurrentPage())) {
      productCountView.setText(item + "/" + count);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
