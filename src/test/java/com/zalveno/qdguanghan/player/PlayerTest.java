package com.zalveno.qdguanghan.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.ContentBase.ContentType;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.playerbase.IPlayInfoArray;
import com.zalveno.playerbase.PlayActivityBase;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.activity.MainActivity;
import com.zalveno.qdguanghan.activity.StartActivity;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.page.item.PlayPageItem;
import com.zalveno.qdguanghan.player.ui.PlayLiveChannelMask;
import com.zalveno.qdguanghan.player.ui.PlayerMenuView;
import com.zalveno.qdguanghan.player.ui.NumberKeyboardMask;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.MainPagePlayerMask;
import com.zalveno.qdguanghan.player.ui.TvShoppingQr;
import com.zalveno.qdguanghan.player.ui.TvShoppingSimpleBanner;

import net.wellenia.ui.DialogWithAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Start;
import stub.StubRule;

/** The players over the stand-in catalogue; Robolectric's media player plays its URLs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    @Rule public StubRule stub = new StubRule();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void media() throws Exception {
        NumberKeyboardMask.setEnableKey(true); // as in a fresh app: no live channel has turned it off
        Field lastKey = PlayViewV2.class.getDeclaredField("startTime"); // nor a key of an earlier test
        lastKey.setAccessible(true);
        lastKey.setLong(null, 0);
        for (String m : new String[]{"s1.mp4", "v1.mp4", "c1.ts", "c2.ts"}) {
            media(m, new ShadowMediaPlayer.MediaInfo(60000, 100));
        }
    }

    private void media(String name, ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.getBaseUrl() + "bmtv/media/" + name), info);
    }

    /** Runs the app's clock on while the server answers in real time, until done. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    static void move(View decor, int direction) {
        decor.findFocus().focusSearch(direction).requestFocus(direction);
    }

    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Opens a player; as the host, creates its video surface before the first layout. */
    private <T extends PlayActivityBase> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
        Start.giveSurface(c.get().findViewById(R.id.overlayId));
        return c.start().resume().visible().get();
    }

    private static boolean shown(PlayActivityBase a, Class<?> type) {
        List<PlayMaskChildBase> all = new ArrayList<>(a.getMask().getMaskChildrenCommon());
        all.addAll(a.getMask().getMaskChildrenParticular());
        return all.stream().anyMatch(c -> type.isInstance(c) && c.isShown());
    }

    @Test
    public void saleFromASearchResultPlaysAndLeavesThroughTheExitDialog() throws Exception {
        // the app's start (here a deep link) loads the ads, the exit dialog's among them
        Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("act", "search")).setup();
        until(() -> DataManager.getInstance().get(GetADsData.class.getName()) != null);
        // the intent a search result sends for a sale with its video
        Intent intent = PlayInfoFactory.getInstance().createPlayIntentById(app, "s1", "智能电饭煲", ContentType.SHOP, 0, 0, 0, "", "", "");
        ZalvenoPlayerActivity a = open(ZalvenoPlayerActivity.class, intent);
        until(() -> a.getPlayController().isPlaying());
        assertTrue(shown(a, TvShoppingQr.class));
        assertTrue(shown(a, TvShoppingSimpleBanner.class)); // the sale's name and price at the top
        assertTrue(texts(a.getWindow().getDecorView()).contains("智能电饭煲  ¥299"));
        key(a, KeyEvent.KEYCODE_DPAD_UP); // the buy panel, its number keys for the phone
        until(() -> shown(a, NumberKeyboardMask.class));
        key(a, KeyEvent.KEYCODE_BACK);
        until(() -> !shown(a, NumberKeyboardMask.class));
        key(a, KeyEvent.KEYCODE_MENU);
        until(() -> shown(a, PlayerMenuView.class));
        key(a, KeyEvent.KEYCODE_BACK); // closes the menu
        until(() -> !shown(a, PlayerMenuView.class));
        key(a, KeyEvent.KEYCODE_BACK);
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogWithAd && ShadowDialog.getLatestDialog().isShowing());
        DialogWithAd exit = (DialogWithAd) ShadowDialog.getLatestDialog();
        assertEquals(stub.server.getBaseUrl() + "bmtv/page/exit.html", shadowOf((android.webkit.WebView) exit.findViewById(R.id.webview_dialog_ad)).getLastLoadedUrl());
        exit.getCancelButton().performClick();
        assertTrue(a.isFinishing());
        assertTrue(HFRecordManager.hasRecord(app, "history", "s1"));
    }

    @Test
    public void playUrlThatFailsShowsTheErrorDialogWithReload() throws Exception {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 100);
        broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        media("v1.mp4", broken);
        ZalvenoPlayerActivity a = open(ZalvenoPlayerActivity.class,
                PlayInfoFactory.getInstance().createPlayIntentById(app, "v1", "", ContentType.VIDEO, 1, 0, 0, "", "", ""));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        DialogWithAd error = (DialogWithAd) ShadowDialog.getLatestDialog();
        assertTrue(texts(error.getWindow().getDecorView()).contains(a.getString(R.string.player_load_error)));
        assertEquals(View.VISIBLE, error.getOkButton().getVisibility());
    }

    @Test
    public void liveChannelsFromHomeShowTheirProgrammeGuide() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] live = new Intent[1];
        until(() -> (live[0] = shadowOf(home.get()).peekNextStartedActivity()) != null);
        ZalvenoPlayerActivity a = open(ZalvenoPlayerActivity.class, live[0]);
        until(() -> a.getPlayController().isPlaying());
        assertEquals("c1", ((IPlayInfoArray) a.getPlayController().getPlayInfo()).getFirst().getId());
        // OK opens the channel list, with the channel's guide of today (GetEPGList)
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        until(() -> texts(a.getWindow().getDecorView()).contains("00:00:00|早间好物|"));
        // as the view root moves focus: to the other group, then into its channel column, whose header row takes none
        View decor = a.getWindow().getDecorView();
        move(decor, View.FOCUS_LEFT);
        move(decor, View.FOCUS_DOWN);
        until(() -> texts(decor).contains("|001  新闻直播|"));
        move(decor, View.FOCUS_RIGHT);
        until(() -> decor.findFocus() != null && texts(decor.findFocus()).contains("001  新闻直播"));
        decor.findFocus().performClick(); // OK plays that channel and closes the list
        until(() -> !shown(a, PlayLiveChannelMask.class) && texts(a.getWindow().getDecorView()).startsWith("新闻直播|"));
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(a.getString(R.string.player_exit_fullscreen_tips)));
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void playerV2PlaysThroughItsTextureViewAndFinishesOnCompletion() throws Exception {
        media("v1.mp4", new ShadowMediaPlayer.MediaInfo(3000, 100));
        Intent intent = PlayInfoFactory.getInstance().createPlayIntentById(app, "v1", "", ContentType.VIDEO, 1, 0, 0, "", "", "")
                .setClass(app, ZalvenoPlayerActivityV2.class);
        ZalvenoPlayerActivityV2 a = Robolectric.buildActivity(ZalvenoPlayerActivityV2.class, intent).setup().get();
        // as the host, makes the TextureView's surface available
        Start.giveSurface(a.findViewById(R.id.surfaceView));
        until(() -> a.getPlayController().isPlaying());
        until(a::isFinishing);
    }

    @Test
    public void pageItemPlaysInItsSmallWindowAndGoesFullScreen() throws Exception {
        // the host display draws a frame every 16 ms
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        GetContentListData.Content content = new GetContentListData.Content();
        content.parseJson(new JSONObject().put("id", "s1").put("name", "智能电饭煲").put("contenttype", "1"));
        PlayPageItem item = new PlayPageItem(content, home);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 120);
        lp.setMargins(50, 60, 0, 0);
        View cell = item.createView(0, null);
        ((FrameLayout) home.findViewById(android.R.id.content)).addView(cell, lp);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup root = home.findViewById(android.R.id.content);
        PlayViewV2 w = (PlayViewV2) root.getChildAt(root.getChildCount() - 2); // laid over the cell
        // as the host, creates the small window's surface
        Start.giveSurface(w.getSurfaceView());
        item.setContent(content); // loads the sale detail, then plays while on screen
        until(() -> w.getPlayController().isPlaying());
        cell.performClick();
        assertTrue(w.isFullScreen());
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT); // shows the seek bar; each further press is 30 s on
        View bar = w.findViewById(((MainPagePlayerMask) w.getPlayMask()).getSmallSeekbarControllerId());
        until(bar::isShown);
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        until(() -> texts(bar).startsWith("00:3") && texts(bar).endsWith("|01:00|"));
        // BACK closes an open panel of the window first, then leaves full screen
        until(() -> {
            key(home, KeyEvent.KEYCODE_BACK);
            return !w.isFullScreen();
        });
    }
}
