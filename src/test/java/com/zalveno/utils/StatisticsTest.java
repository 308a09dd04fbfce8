package com.zalveno.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import stub.StatsRoute;
import stub.StubRule;

/** Analytics events reach the analytics SDK; BylReport's report reaches the stats server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Rule
    public StubRule stub = new StubRule();

    @Test
    public void eventsAreRecordedAndReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TongJi.onEvent(app, "openDetailPage", "Tea", "123");
        MobclickAgent.Event event = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertEquals("openDetailPage", event.id);
        assertEquals("Tea_123", event.label);

        StatsRoute stats = new StatsRoute();
        stub.server.route("stats.example", stats);
        // The timer's report: sends what was kept so far, then the kept snapshot is cleared.
        BylReport.report(app);
        StubRule.await(() -> BylReport.getShareDate().isEmpty());
        BylReport.addEvent("视频播放", new Date(System.currentTimeMillis() - 60000), new Date(), "统计视频播放事件");
        BylReport.report(app);
        StubRule.await(() -> BylReport.getShareDate().isEmpty());
        JSONObject report = stats.reports.get(stats.reports.size() - 1);
        assertEquals("Android", report.getJSONObject("client").getString("platform"));
        JSONArray events = report.getJSONArray("events");
        assertEquals("视频播放", events.getJSONObject(events.length() - 1).getString("title"));
        assertEquals(0, BylReport.getReport().getJSONArray("events").length());
    }
}
