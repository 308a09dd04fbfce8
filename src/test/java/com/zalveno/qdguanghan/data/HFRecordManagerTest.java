package com.zalveno.qdguanghan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** History and favourite records are kept in the app's database file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HFRecordManagerTest {
    private GetContentListData.Content content(String id, String name, String type) throws Exception {
        GetContentListData.Content c = new GetContentListData.Content();
        c.parseJson(new JSONObject().put("id", id).put("name", name).put("contenttype", type).put("price", 12.5));
        return c;
    }

    @Test
    public void recordsSurviveReopeningTheDatabase() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        HFRecordManager.addRecord(ctx, HFRecordContent.fromContent("history", content("v1", "Film", "2")), true);
        HFRecordManager.addRecord(ctx, HFRecordContent.fromContent("history", content("s1", "Kettle", "1")));
        HFRecordManager.addRecord(ctx, HFRecordContent.fromContent("favorite", content("s1", "Kettle", "1")));
        HFRecordManager.addRecord(ctx, HFRecordContent.fromContent("favorite", content("s2", "Lamp", "1")));
        HFRecordContent gone = new HFRecordContent();
        gone.setRecordType("favorite");
        gone.setContentId("s2");
        HFRecordManager.deleteRecord(ctx, gone);

        // The rows are in the database file itself, read here through a connection of its own.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("zl.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "HFRecord"));
        db.close();

        List<HFRecordContent> history = HFRecordManager.getRecords(ctx, "history", "");
        assertEquals(2, history.size());
        assertEquals("Kettle", history.get(0).getTitle());
        assertEquals(12.5f, history.get(0).getPrice(), 0.001);
        List<HFRecordContent> favorites = HFRecordManager.getRecords(ctx, "favorite", "");
        assertEquals(1, favorites.size());
        assertEquals("s1", favorites.get(0).getId());
        assertTrue(HFRecordManager.hasRecord(ctx, "favorite", "s1"));
        assertFalse(HFRecordManager.hasRecord(ctx, "favorite", "s2"));

        HFRecordManager.clearRecords(ctx, "history");
        assertTrue(HFRecordManager.getRecords(ctx, "history", "").isEmpty());
        assertEquals(1, HFRecordManager.getRecords(ctx, "favorite", "").size());
    }
}
