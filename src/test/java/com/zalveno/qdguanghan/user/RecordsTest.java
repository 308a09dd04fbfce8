package com.zalveno.qdguanghan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.activity.FavoriteActivity;
import com.zalveno.qdguanghan.activity.HistoryActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.StubRule;

/** The played and the favourite items kept on the box. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class RecordsTest {
    @Rule public StubRule stub = new StubRule();
    private final Context app = RuntimeEnvironment.getApplication();

    private void record(String type, String id, String name, String contentType) throws Exception {
        GetContentListData.Content c = new GetContentListData.Content();
        c.parseJson(new JSONObject().put("id", id).put("name", name).put("contenttype", contentType));
        HFRecordManager.addRecord(app, HFRecordContent.create(type, c));
    }

    /** Clear, then OK in the confirmation. */
    private static void clear(Activity a, int button) {
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
    }

    @Test
    public void historyListsPlaysAgainAndClears() throws Exception {
        HistoryActivity empty = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("act", "history")).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.history_no_content).getVisibility());

        record("history", "s1", "智能电饭煲", "1");
        record("history", "v1", "电饭煲使用教程", "2");
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class, new Intent().putExtra("act", "history")).setup().get();
        assertEquals(2, ((GridView) a.findViewById(R.id.history_content)).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_delete).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the grid takes focus
        Screens.press(a, "ENTER");   // the newest, the video, asks for its play url and plays
        Intent play = Screens.next();
        assertEquals(ZalvenoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("playInfo").contains("media\\/v1.mp4"));

        clear(a, R.id.history_delete);
        assertTrue(HFRecordManager.getRecords(app, "history", "").isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.history_no_content).getVisibility());
    }

    @Test
    public void favouritesReloadOnResumeOpenAndClear() throws Exception {
        ActivityController<FavoriteActivity> c = Robolectric.buildActivity(FavoriteActivity.class, new Intent().putExtra("act", "favorite")).setup();
        FavoriteActivity a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.favorite_no_content).getVisibility());

        record("favorite", "s1", "智能电饭煲", "1");   // kept while another screen was on top
        c.pause().stop().restart().start().resume();
        assertEquals(1, ((GridView) a.findViewById(R.id.favorite_content)).getCount());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.favorite_no_content).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Screens.press(a, "ENTER");   // a shop item opens its detail
        Intent detail = Screens.next();
        assertEquals(ShopDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals("s1", detail.getStringExtra("contentid"));

        clear(a, R.id.favorite_delete);
        assertTrue(HFRecordManager.getRecords(app, "favorite", "").isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.favorite_no_content).getVisibility());
    }

    @Test
    public void favouritesRemovedElsewhereEmptyTheGridOnResume() throws Exception {
        record("favorite", "s1", "智能电饭煲", "1");
        ActivityController<FavoriteActivity> c = Robolectric.buildActivity(FavoriteActivity.class, new Intent().putExtra("act", "favorite")).setup();
        FavoriteActivity a = c.get();
        assertEquals(1, ((GridView) a.findViewById(R.id.favorite_content)).getCount());

        HFRecordManager.clearRecords(app, "favorite");   // removed while another screen was on top
        c.pause().stop().restart().start().resume();
        assertEquals(0, ((GridView) a.findViewById(R.id.favorite_content)).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.favorite_no_content).getVisibility());
    }
}
