package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.analytics), with only the members
 * the app calls. Every call is recorded in memory (events); nothing is sent anywhere.
 */
public class MobclickAgent {
    /** One recorded call: kind is event, value, page_start, page_end, resume, pause or kill. */
    public static class Event {
        public final String kind;
        public final String id;
        public final String label;
        public final Map<String, String> attributes;
        public final int value;

        Event(String kind, String id, String label, Map<String, String> attributes, int value) {
            this.kind = kind;
            this.id = id;
            this.label = label;
            this.attributes = attributes;
            this.value = value;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private static boolean activityDurationTrack = true;

    private static void record(String kind, String id, String label, Map<String, String> attributes, int value) {
        events.add(new Event(kind, id, label, attributes, value));
    }

    /** false: pages are counted by name through onPageStart/onPageEnd. */
    public static void openActivityDurationTrack(boolean enable) {
        activityDurationTrack = enable;
    }

    public static void onEvent(Context context, String eventId) {
        record("event", eventId, null, null, 0);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event", eventId, label, null, 0);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        record("value", eventId, null, map, du);
    }

    public static void onPageStart(String page) {
        record("page_start", page, null, null, 0);
    }

    public static void onPageEnd(String page) {
        record("page_end", page, null, null, 0);
    }

    public static void onResume(Context context) {
        record("resume", activityDurationTrack ? context.getClass().getName() : null, null, null, 0);
    }

    public static void onPause(Context context) {
        record("pause", activityDurationTrack ? context.getClass().getName() : null, null, null, 0);
    }

    public static void onKillProcess(Context context) {
        record("kill", null, null, null, 0);
    }
}
