package com.zalveno.qdguanghan.browse;

import static com.zalveno.qdguanghan.browse.Remote.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.activity.CategoryActivity;
import com.zalveno.qdguanghan.activity.CategoryActivityV2;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.qdguanghan.ui.LeftNavView;
import com.zalveno.qdguanghan.ui.PagesContainer;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.BmtvRoute;
import stub.StubRule;

/** A category's menus as pages, with labels or with the left navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class CategoryTest {
    static final String MENU = "com.zalveno.qdguanghan.activity.MENU.";
    @Rule public StubRule stub = new StubRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private int menuRequests;

    @Before
    public void setUp() throws Exception {
        reset();
        BmtvRoute bmtv = new BmtvRoute(stub.server);
        stub.server.route("bmtv", r -> {
            if ("GetMenu".equals(r.param("action"))) menuRequests++;
            return bmtv.handle(r);
        });
    }

    private Intent menu(Class<?> cls, String id, String parentId, String title) {
        return new Intent(app, cls).putExtra(MENU + "ID", id).putExtra(MENU + "PARENTID", parentId).putExtra(MENU + "TITLE", title);
    }

    @Test
    public void categoryPagesTurnWithTheRemote() {
        HomeDataKeeper keeper = HomeDataKeeper.getInstance(app);
        keeper.requestData();
        until(keeper::isDataReady);
        CategoryActivity a = open(CategoryActivity.class, menu(CategoryActivity.class, "2", "0", "分类"));
        LabelContainer labels = a.findViewById(R.id.category_page_indicator);
        PagesContainer pages = a.findViewById(R.id.category_page_container);
        assertEquals(3, labels.getChildCount());   // 家居, 美食, 视频 from the home menus, no request
        assertEquals(1, menuRequests);
        assertTrue(texts(a).contains("智能电饭煲|"));

        press(a, "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT");   // into 家居's goods, its second, on to 美食
        assertEquals(1, pages.getCurrentItem());
        assertTrue(labels.getChildAt(1).isSelected());
        press(a, "DPAD_RIGHT", "DPAD_LEFT", "DPAD_UP");   // 视频 and back; up goes to the label
        assertEquals(labels.getChildAt(1), focus(a));
        press(a, "DPAD_DOWN", "ENTER");
        assertEquals("s2", next().getStringExtra("contentid"));

        // a menu the catalogue lacks: asked for, shown as one empty page of its own
        CategoryActivity none = open(CategoryActivity.class, menu(CategoryActivity.class, "zz", "0", "无"));
        until(() -> none.findViewById(R.id.category_product_count1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.category_layout_head).getVisibility());
        press(none, "BACK");
        assertTrue(none.isFinishing());
    }

    @Test
    public void categoryV2NavigationChangesThePages() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = item(home, "13", "m4");   // 家居分类, a sub-menu item of 精选
        assertEquals(CategoryActivityV2.class.getName(), intent.getComponent().getClassName());
        Activity a = open(intent);
        run(600);
        LeftNavView nav = a.findViewById(R.id.leftNav);
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(3, nav.getAdapter().getItemCount());   // the children of 分类, 家居 chosen
        assertEquals(0, pager.getCurrentItem());

        press(a, "DPAD_DOWN");
        assertEquals(1, pager.getCurrentItem());
        until(() -> texts(a).contains("铁观音茶叶|"));
        press(a, "DPAD_RIGHT", "ENTER");
        Intent detail = next();
        assertEquals(ShopDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("s2", detail.getStringExtra("contentid"));

        // a parent whose sub-menus the tree lacks is asked for once, and shows none
        menuRequests = 0;
        Activity empty = open(menu(CategoryActivityV2.class, "211", "21", "家居"));
        run(2000);
        assertEquals(1, menuRequests);
        assertEquals(0, ((LeftNavView) empty.findViewById(R.id.leftNav)).getAdapter().getItemCount());
        // an id the catalogue lacks, from a recommendation: the data error, and the screen closes
        Activity unknown = open(menu(CategoryActivityV2.class, "zz", "2", "无").putExtra("startByRecommend", true));
        assertTrue(unknown.isFinishing());
        assertEquals(app.getString(R.string.normal_data_error_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
