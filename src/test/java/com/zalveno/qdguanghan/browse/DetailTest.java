package com.zalveno.qdguanghan.browse;

import static com.zalveno.qdguanghan.browse.Remote.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.PlayActivityBase;
import com.zalveno.qdguanghan.activity.ContentActivity;
import com.zalveno.qdguanghan.activity.RecommendActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.fragment.ShopDetailPlayFrag;
import com.zalveno.qdguanghan.page.item.ShopPageItem;
import com.zalveno.qdguanghan.player.PlayViewV2;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivityV2;
import com.zalveno.qdguanghan.ui.SeriesDialog;

import net.wellenia.ui.DialogWithAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import host.Start;
import stub.StubRule;

/** The detail of a programme and of a sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class DetailTest {
    @Rule public StubRule stub = new StubRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity home;

    @Before
    public void setUp() throws Exception {
        reset();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // as the host: any stream plays as one minute of video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
    }

    /** Opens the player of an intent the app sent; as the host, gives its video view its surface. */
    @SuppressWarnings("unchecked")
    private static PlayActivityBase player(Intent intent) throws Exception {
        ActivityController<PlayActivityBase> c = Robolectric.buildActivity(
                (Class<PlayActivityBase>) Class.forName(intent.getComponent().getClassName()), intent).create();
        Start.giveSurface(c.get().findViewById(R.id.overlayId));
        return c.start().resume().visible().get();
    }

    private static String myToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message_tv)).getText().toString();
    }

    @Test
    public void contentDetailPicksAnEpisodeAndPlays() throws Exception {
        Intent intent = item(home, "23", "v3");   // 家居改造, a series
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = open(intent);
        until(() -> texts(a).contains("家居改造|Episode 3 of 12|"));
        assertTrue(texts(a).contains("小户型改造。|免费|免费|"));   // its two free rates
        press(a, "DPAD_LEFT", "ENTER");   // the 清晰 rate: the episodes
        SeriesDialog series = (SeriesDialog) ShadowDialog.getLatestDialog();
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) series.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(3, ((ViewGroup) row.getChildAt(0)).getChildCount());   // the three out so far
        ((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
        Intent play = next();
        assertTrue(play.getStringExtra("playInfo").contains("\"v3\""));
        PlayActivityBase episode = player(play);
        until(() -> episode.getPlayController().isPlaying());
        View favourite = a.findViewById(R.id.detail_play_collection_linLay);
        favourite.performClick();
        assertTrue(HFRecordManager.contains(app, "favorite", "v3"));
        assertEquals("Favorited", myToast());
        favourite.performClick();
        assertFalse(HFRecordManager.contains(app, "favorite", "v3"));

        Activity none = open(new Intent(app, ContentActivity.class).putExtra("contentid", "zz"));
        until(() -> ShadowToast.getLatestToast() != null && "数据解析错误".equals(myToast()));
        assertEquals(View.GONE, none.findViewById(R.id.detail_play_progress_LinLay).getVisibility());
    }

    @Test
    public void theFreeRatePlaysAndThePricedOneAsksItsFee() throws Exception {
        Activity a = open(item(home, "23", "v2"));   // 茶山纪录片, a film: 流畅 free, 清晰 5.00元
        until(() -> texts(a).contains("免费|5.00元|"));
        a.findViewById(R.id.detail_play_fd_linLay).performClick();
        PlayActivityBase free = player(next());
        until(() -> free.getPlayController().isPlaying());

        a.findViewById(R.id.detail_play_sd_linLay).performClick();
        PlayActivityBase priced = player(next());
        // the stand-in's billing answers unpaid: the player says so and plays nothing
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogWithAd && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.network_error_tips)));
        assertFalse(priced.getPlayController().isPlaying());
    }

    @Test
    public void shopDetailShowsTheQrCodeAndPlays() throws Exception {
        ShopPageItem.ShopContent sale = new ShopPageItem.ShopContent();
        sale.id = "s1";
        sale.name = stub.server.getBaseUrl() + "bmtv/img/s1.png";   // the still image
        sale.url = stub.server.getBaseUrl() + "bmtv/media/s1.mp4";
        ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class,
                new Intent(app, ShopDetailActivity.class).putExtra("contentKey", sale)).setup().windowFocusChanged(true);
        ShopDetailActivity a = c.get();
        ViewGroup root = a.findViewById(android.R.id.content);
        until(() -> texts(a).contains("智能电饭煲|"));
        ViewGroup buttons = a.findViewById(R.id.shop_detail_button_box);
        assertEquals(4, buttons.getChildCount());   // previous, next, the QR code, favourite
        // the video's window is laid over the media window; its surface comes after it is attached,
        // here only once the sale has loaded
        until(() -> root.getChildAt(root.getChildCount() - 1) instanceof PlayViewV2);
        PlayViewV2 window = (PlayViewV2) root.getChildAt(root.getChildCount() - 1);
        run(1000);
        Start.giveSurface(window.getTextureView());
        until(() -> window.getPlayController().isPlaying());
        press(a, "ENTER");   // the playing window goes full screen
        assertEquals(ZalvenoPlayerActivityV2.class.getName(), next().getComponent().getClassName());
        assertFalse(window.getPlayController().isPlaying());

        buttons.getChildAt(2).performClick();
        run(300);
        ShopDetailPlayFrag qr = (ShopDetailPlayFrag) a.getFragmentManager().findFragmentById(R.id.shop_detail_recommend);
        assertFalse(qr.isDismissed());
        press(a, "BACK");
        assertTrue(qr.isDismissed());

        Button favourite = (Button) buttons.getChildAt(3);
        favourite.performClick();
        assertTrue(HFRecordManager.contains(app, "favorite", "s1"));
        assertEquals(app.getString(R.string.hf_button_has_favorite), favourite.getText());
        favourite.performClick();
        assertFalse(HFRecordManager.contains(app, "favorite", "s1"));
        c.pause().stop().destroy();
        window.onSurfaceTextureDestroyed(null);   // as the host, when the screen goes

        sale.id = "zz";   // no such sale: the page stays behind its progress
        ShopDetailActivity none = open(ShopDetailActivity.class, new Intent(app, ShopDetailActivity.class).putExtra("contentKey", sale));
        run(1000);
        assertEquals(View.VISIBLE, none.findViewById(R.id.shop_detail_progress).getVisibility());
    }

    @Test
    public void shopDetailV2PlaysTheSaleInItsPreview() throws Exception {
        ActivityController<ShopDetailActivityV2> c = Robolectric.buildActivity(ShopDetailActivityV2.class,
                item(home, "12", "s1")).setup().windowFocusChanged(true);   // 智能电饭煲, a sale with video
        ShopDetailActivityV2 a = c.get();
        until(() -> texts(a).contains("智能电饭煲 4L|"));
        ViewGroup root = a.findViewById(android.R.id.content);
        // the preview's video window is laid over it; as the host, give it its surface
        until(() -> root.getChildAt(root.getChildCount() - 1) instanceof PlayViewV2);
        PlayViewV2 window = (PlayViewV2) root.getChildAt(root.getChildCount() - 1);
        Start.giveSurface(window.getTextureView());
        until(() -> window.getPlayController().isPlaying());
        press(a, "DPAD_LEFT", "ENTER");   // OK on the preview: the video fills the screen
        assertTrue(window.isFullScreen());
        until(() -> {
            press(a, "BACK");   // back in its place, still playing
            return !window.isFullScreen();
        });
        assertTrue(window.getPlayController().isPlaying());
        press(a, "BACK");
        c.pause().stop().destroy();
        assertFalse(window.getPlayController().isPlaying());
        window.onSurfaceTextureDestroyed(null);   // as the host, when the window goes

        Activity none = open(item(home, "12", "s2"));   // no video: its picture
        until(() -> texts(none).contains("安溪铁观音 500g|"));
        ViewGroup preview = none.findViewById(R.id.preview_layout);
        assertTrue(((ViewGroup) preview.getChildAt(0)).getChildAt(0) instanceof ImageView);
        ViewGroup frame = none.findViewById(android.R.id.content);
        assertFalse(frame.getChildAt(frame.getChildCount() - 1) instanceof PlayViewV2);
    }

    @Test
    public void shopDetailV2BuysByQrCodeAndKeepsTheFavourite() throws Exception {
        Intent intent = item(home, "12", "s1");   // a goods item of 热卖
        Activity a = open(intent);
        until(() -> texts(a).contains("智能电饭煲 4L|"));
        assertTrue(texts(a).contains("299.00|￥399.00|Buy now 8 discount|Seller: 天猫|"));
        press(a, "ENTER");   // 扫码购买, the first button
        PopupWindow qr = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(qr.isShowing());
        qr.dismiss();
        press(a, "DPAD_RIGHT", "DPAD_RIGHT", "ENTER");   // 加入收藏
        assertTrue(HFRecordManager.hasRecord(app, "favorite", "s1"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // go on shopping, or buy now

        Activity none = open(new Intent(app, ShopDetailActivityV2.class).putExtra("contentid", "zz"));
        until(none::isFinishing);   // no such sale: the recommendations instead
        assertEquals(RecommendActivity.class.getName(), next().getComponent().getClassName());
    }
}
