package com.zalveno.playerbase.utils;

/**
 * The player's logger: appbase's Log with the short names the player code calls.
 */
public class Log extends com.zalveno.appbase.utils.Log {
    /** Warnings (e.g. data arriving for a finishing activity). */
    public static void a(String tag, String msg) {
        warn(tag, msg);
    }

    /** Lifecycle and surface events. */
    public static void b(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }
}
