package com.zalveno.utils;

/**
 * Shared constants.
 */
public class Constants {
    /** Weekday names from Sunday, indexed by Calendar.DAY_OF_WEEK - 1. */
    public static final String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
}
