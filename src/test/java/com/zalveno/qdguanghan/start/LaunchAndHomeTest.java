package com.zalveno.qdguanghan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.appbase.prj.bmtv.model.BatchCheckUpdateData;
import com.zalveno.appbase.prj.bmtv.model.GetAppBlackWhiteListData;
import com.zalveno.appbase.prj.bmtv.model.TVLoginData;
import com.zalveno.qdguanghan.activity.LoadingActivity;
import com.zalveno.qdguanghan.activity.MainActivity;
import com.zalveno.qdguanghan.activity.RecommendActivity;
import com.zalveno.qdguanghan.activity.SearchActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.activity.StartActivity;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.page.PageIndicator;
import com.zalveno.qdguanghan.page.item.IPageItem;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;
import com.zalveno.qdguanghan.ui.UpdateDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubRule;

/** Launch, deep link, home, update check, leaving home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndHomeTest {
    @Rule public StubRule stub = new StubRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {   // the app's singletons outlive a test
        DataManager.getInstance().clear();
        ReflectionHelpers.setStaticField(HomeDataKeeper.class, "instance", null);
    }

    /** Lets the app's clock run on while the stand-in answers in real time. */
    private static void run(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int t = 0; !done.getAsBoolean(); t += 100) {
            assertTrue("timed out", t < 20000);
            run(100);
        }
    }

    private static void press(Activity a, int... codes) {
        for (int code : codes) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private MainActivity home(boolean fromStart) {
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("from_start", fromStart)).setup().get();
        PageIndicator tabs = a.findViewById(R.id.page_indicator);
        StubRule.await(() -> tabs.getChildCount() == 4);
        return a;
    }

    @Test
    public void launchShowsTheImageAdCountsDownAndOpensHome() throws Exception {
        assertTrue(app.getDatabasePath("areas_v1.db").length() > 0);   // copied by Wellenia
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        View ad = a.findViewById(R.id.iv_ad), countDown = a.findViewById(R.id.countDownView);
        StubRule.await(() -> ad.getVisibility() == View.VISIBLE && countDown.getVisibility() == View.VISIBLE);
        assertEquals("1", DataManager.getInstance().get(TVLoginData.class.getName()));
        StubRule.await(() -> !LocationData.getCity().isEmpty());   // location started on registration
        assertNull(shadowOf(a).getNextStartedActivity());
        run(5000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void launchWithTheServerStoppedShowsTheNetworkError() {
        stub.server.stop();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        StubRule.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.network_timeout_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkLoadsTheContentAndOpensItOverHome() throws Exception {
        StartActivity a = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("flbshop://open?contentid=s1&backhome=1"))).setup().get();
        runUntil(a::isFinishing);
        Intent detail = shadowOf(a).getNextStartedActivity(), main = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("s1", detail.getStringExtra("contentid"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_start", false));
    }

    @Test
    public void deepLinkActsOpenTheirScreenAndBadDataFallsBack() throws Exception {
        StartActivity a = Robolectric.buildActivity(StartActivity.class,
                new Intent().putExtra("act", "search")).setup().get();
        runUntil(a::isFinishing);
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a = Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("data", "{contentid:")).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(RecommendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsMenuTabsAndPagesAndEnterOpensTheFocusedItem() throws Exception {
        MainActivity a = home(true);
        PageIndicator tabs = a.findViewById(R.id.page_indicator);
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertEquals(a.getString(R.string.personal_page), ((TextView) tabs.getChildAt(0)).getText());
        assertEquals("推荐", ((TextView) tabs.getChildAt(1)).getText());
        assertEquals("直播", ((TextView) tabs.getChildAt(3)).getText());
        assertEquals(3, pager.getCurrentItem());   // the live menu comes first
        run(1000);
        assertTrue(tabs.hasFocus());

        press(a, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(1, pager.getCurrentItem());
        run(500);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);   // into the page; the top bar slides away
        run(500);
        assertFalse(tabs.hasFocus());
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(a.getWindow().getDecorView().findFocus().getTag() instanceof IPageItem);
        press(a, KeyEvent.KEYCODE_ENTER);
        assertEquals(ZalvenoPlayerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeFromADeepLinkOverCachedMenusOpensNoLiveChannel() throws Exception {
        home(true);   // the menus are cached now
        MainActivity again = home(true);
        run(1000);
        assertNull(shadowOf(again).getNextStartedActivity());
        MainActivity fromLauncher = home(false);
        run(1000);
        assertNotNull(shadowOf(fromLauncher).getNextStartedActivity());
    }

    @Test
    public void homeOfflineChecksTheNetworkEachSecondUntilItIsClosed() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Handler handler = ReflectionHelpers.getField(home.get(), "handler");
        int check = ReflectionHelpers.getStaticField(MainActivity.class, "MSG_CHECK_NETWORK_CONNECTIVITY");
        run(1500);
        assertTrue(handler.hasMessages(check));
        home.pause().stop().destroy();
        assertFalse(handler.hasMessages(check));
    }

    @Test
    public void homeOffersTheNewerVersionAndKeepsTheAppLists() {
        MainActivity a = home(true);
        StubRule.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && DataManager.getInstance().get(BatchCheckUpdateData.class.getName()) != null
                && DataManager.getInstance().get(GetAppBlackWhiteListData.class.getName()) != null);
        assertFalse(Wellenia.getInstance().getDlbDb().getTable("BatchCheckUpdate").queryAll().isEmpty());
        assertEquals(1, Wellenia.getInstance().getDlbDb().getTable("AppWhiteBlackList").queryAll().size());

        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertTrue(find(decor, "新增限时抢购\n修复播放卡顿") != null);
        find(decor, app.getString(R.string.update_dialog_confirm_button_text)).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());   // not a forced update
    }

    @Test
    public void backReturnsToTheTabsThenTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity a = home(true);
        PageIndicator tabs = a.findViewById(R.id.page_indicator);
        run(1000);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        run(500);
        assertFalse(tabs.hasFocus());
        press(a, KeyEvent.KEYCODE_BACK);
        assertTrue(tabs.hasFocus());
        assertNull(ShadowToast.getLatestToast());

        run(500);   // the top bar slides back
        press(a, KeyEvent.KEYCODE_BACK);
        assertEquals(app.getString(R.string.press_back_key_to_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2200);   // the window closes after 2 s
        press(a, KeyEvent.KEYCODE_BACK);
        assertFalse(a.isFinishing());
        press(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }
}
