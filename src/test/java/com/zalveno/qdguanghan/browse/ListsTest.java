package com.zalveno.qdguanghan.browse;

import static com.zalveno.qdguanghan.browse.Remote.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.qdguanghan.activity.HDGalleryActivity;
import com.zalveno.qdguanghan.activity.LimitedShoppingActivity;
import com.zalveno.qdguanghan.activity.RecommendActivity;
import com.zalveno.qdguanghan.activity.SubjectActivity;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;
import com.zalveno.qdguanghan.ui.HDGalleryLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.StubRule;

/** A subject, the flash sale, the recommendations and the HD gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class ListsTest {
    @Rule public StubRule stub = new StubRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        reset();
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent menu(Class<?> cls, String id) {
        return new Intent(app, cls).putExtra(CategoryTest.MENU + "ID", id);
    }

    @Test
    public void subjectShowsItsContentsAndOpensOne() throws Exception {
        Intent intent = item(home, "13", "m2");   // 好物专题
        assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = open(intent);   // no home tree: the subject's list is asked for
        until(() -> focus(a) != null);
        press(a, "ENTER");
        assertEquals("s1", next().getStringExtra("contentid"));

        HomeDataKeeper keeper = HomeDataKeeper.getInstance(app);
        keeper.requestData();
        until(keeper::isDataReady);
        Activity cached = open(intent);   // the home tree's menu, with its layout extra
        assertTrue(((ViewGroup) cached.findViewById(R.id.subject_layout)).getChildCount() > 0);
        Activity none = open(menu(SubjectActivity.class, "zz"));   // no such subject: nothing shown
        run(1000);
        assertEquals(0, ((ViewGroup) none.findViewById(R.id.subject_layout)).getChildCount());
    }

    @Test
    public void flashSaleCountsDownAndOpensASale() throws Exception {
        Intent intent = item(home, "13", "m1");   // 限时抢购
        Activity a = open(intent);
        // 即将开始 begins in seconds: the countdown shows over the list
        assertEquals(View.VISIBLE, a.findViewById(R.id.limited_shopping_full_layout).getVisibility());
        assertEquals("即将开始", ((TextView) a.findViewById(R.id.limited_shopping_countdown_title)).getText());
        press(a, "BACK");   // closes the countdown; the session on sale is focused
        assertEquals(View.GONE, a.findViewById(R.id.limited_shopping_full_layout).getVisibility());
        assertTrue(((TextView) focus(a)).getText().toString().startsWith("正在抢购"));
        press(a, "DPAD_DOWN", "DPAD_RIGHT");
        assertTrue(texts(a).contains("铁观音茶叶|¥128.00|" + app.getString(R.string.ui_sale_active)));
        press(a, "ENTER");
        assertEquals("s2", next().getStringExtra("contentid"));

        Activity none = open(menu(LimitedShoppingActivity.class, "zz"));   // no sessions: told, closed
        until(none::isFinishing);
        assertEquals("没用可显示数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void recommendationsScrollWithTheFocus() {
        Activity a = open(RecommendActivity.class, new Intent(app, RecommendActivity.class));
        ViewGroup row = a.findViewById(R.id.recommendList);
        until(() -> row.getChildCount() == 2);   // 智能电饭煲 and 电饭煲使用教程
        HorizontalScrollView scroll = a.findViewById(com.umeng.umcrash.R.id.scrollView);
        assertEquals(0, scroll.getScrollX());
        press(a, "DPAD_RIGHT");
        scroll.computeScroll();   // the frame that draws the scroll, which Robolectric leaves out
        assertEquals(258 - 100, scroll.getScrollX());   // the second item (258..471 of 320) 100 px from the left
        press(a, "ENTER");
        Intent play = next();
        assertEquals(ZalvenoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("playInfo").contains("\"v1\""));

        stub.server.stop();   // no server: the network error is told
        open(RecommendActivity.class, new Intent(app, RecommendActivity.class));
        until(() -> app.getString(R.string.network_error_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void galleryShowsTheMenusPictures() throws Exception {
        Intent intent = item(home, "13", "m3");   // 高清图集
        HDGalleryActivity a = (HDGalleryActivity) open(intent);
        HDGalleryLayout gallery = (HDGalleryLayout) ((ViewGroup) a.getGLSurfaceView().getParent()).getChildAt(1);
        assertEquals(2, ((AdapterView<?>) gallery.getListView()).getAdapter().getCount());
        CocosImageCache cache = CocosImageCache.getInstance();
        String base = stub.server.getBaseUrl() + "bmtv/img/";
        until(() -> cache.isImageFileValid(base + "p1_l.png"));   // the engine shows the first, fetched large
        press(a, "DPAD_RIGHT");
        until(() -> cache.isImageFileValid(base + "p2_l.png"));
        press(a, "DPAD_DOWN");   // the list of pictures
        assertTrue(gallery.isListLayoutVisible());
        press(a, "ENTER");   // the picture's sale
        Activity detail = open(next());
        until(() -> texts(detail).contains("装饰画 海边日落|￥|239.00|"));

        open(menu(HDGalleryActivity.class, "zz"));   // no such gallery
        until(() -> "获取网络数据错误！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
