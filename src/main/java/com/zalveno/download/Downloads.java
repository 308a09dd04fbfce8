package com.zalveno.download;

import android.net.Uri;

/**
 * The download rows' address and the columns and status codes that the service reads.
 */
public final class Downloads {
    public static final class Impl {
        public static final String AUTHORITY = "com.zalveno.downloads";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");

        public static final String COLUMN_URI = "uri";
        public static final String COLUMN_DATA = "_data";
        public static final String COLUMN_FILE_NAME_HINT = "hint";
        public static final String COLUMN_DESTINATION = "destination";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_FAILED = "numfailed";
        public static final String COLUMN_LAST_MODIFICATION = "lastmod";
        public static final String COLUMN_USER_AGENT = "useragent";
        public static final String COLUMN_COOKIE_DATA = "cookiedata";
        public static final String COLUMN_TOTAL_BYTES = "total_bytes";
        public static final String COLUMN_CURRENT_BYTES = "current_bytes";
        public static final String COLUMN_ERROR_MSG = "errorMsg";
        public static final String COLUMN_DELETED = "deleted";

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_WAITING_TO_RETRY = 194;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_UNKNOWN_ERROR = 491;
    }
}
