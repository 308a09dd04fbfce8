package com.zalveno.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计: the app's analytics calls, passed to the analytics SDK (MobclickAgent).
 */
public class TongJi {
    /** Pages are counted by name (onResume/onPause), not per activity. */
    public static void init(Context context) {
        MobclickAgent.openActivityDurationTrack(false);
    }

    /** The values, if any, are joined with "_" into the event's label, e.g. "Tea_123". */
    public static void onEvent(Context context, String eventId, String... values) {
        if (values.length == 0) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, TextUtils.join("_", values));
        }
    }

    public static void onResume(Context context, String page) {
        MobclickAgent.onPageStart(page);
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context, String page) {
        MobclickAgent.onPageEnd(page);
        MobclickAgent.onPause(context);
    }

    /** An event with a duration: from start() to end(), reported in seconds with its properties. */
    public static class LongEvent {
        private final Context context;
        private final Map<String, String> props = new HashMap<>();
        private String eventId;
        private long startTime;

        public LongEvent(Context context, String eventId) {
            this.context = context;
            this.eventId = eventId;
        }

        public void start() {
            startTime = System.currentTimeMillis();
        }

        public void end() {
            if (startTime == 0) return;
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            MobclickAgent.onEventValue(context, eventId, new HashMap<>(props), seconds);
            startTime = 0;
        }

        public void addProp(String key, String value) {
            props.put(key, value);
        }

        public void clearProp() {
            props.clear();
        }

        public void changeEventId(String eventId) {
            this.eventId = eventId;
        }
    }
}
