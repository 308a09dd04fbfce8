package com.zalveno.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zalveno.download.Downloads.Impl;
import com.zalveno.installapksilence.InstallHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download row in memory. startIfReady fetches its URL over HTTP into storage on its own
 * thread, marks the row done and hands an APK to InstallHelper; a failure is retried later, up to
 * MAX_RETRIES times.
 */
public class DownloadInfo {
    private static final int MAX_RETRIES = 5;
    private static final long RETRY_DELAY = 30000;

    public long id;
    public String uri;
    public String hint;
    public String filePath;
    public int destination;
    public int status;
    public int numFailed;
    public long lastMod;
    public String userAgent;
    public String cookies;
    public boolean deleted;

    private final Context context;
    private final SystemFacade facade;
    private ContentResolver resolver;
    /** True while this info's download thread runs. */
    private volatile boolean active;

    private DownloadInfo(Context context, SystemFacade facade) {
        this.context = context;
        this.facade = facade;
    }

    /** Reads the current cursor row into a DownloadInfo. */
    public static class Reader {
        private final ContentResolver resolver;
        private final Cursor cursor;

        public Reader(ContentResolver resolver, Cursor cursor) {
            this.resolver = resolver;
            this.cursor = cursor;
        }

        public DownloadInfo newDownloadInfo(Context context, SystemFacade facade) {
            DownloadInfo info = new DownloadInfo(context, facade);
            updateFromDatabase(info);
            return info;
        }

        public void updateFromDatabase(DownloadInfo info) {
            info.resolver = resolver;
            info.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            info.uri = string(Impl.COLUMN_URI);
            info.hint = string(Impl.COLUMN_FILE_NAME_HINT);
            info.filePath = string(Impl.COLUMN_DATA);
            info.destination = cursor.getInt(cursor.getColumnIndexOrThrow(Impl.COLUMN_DESTINATION));
            info.numFailed = cursor.getInt(cursor.getColumnIndexOrThrow(Impl.COLUMN_FAILED));
            info.userAgent = string(Impl.COLUMN_USER_AGENT);
            info.cookies = string(Impl.COLUMN_COOKIE_DATA);
            info.deleted = cursor.getInt(cursor.getColumnIndexOrThrow(Impl.COLUMN_DELETED)) == 1;
            long mod = cursor.getLong(cursor.getColumnIndexOrThrow(Impl.COLUMN_LAST_MODIFICATION));
            synchronized (info) {
                // A running download keeps its own status, and a row older than the last one this
                // info wrote (a cursor read before that write) is ignored.
                if (!info.active && mod > info.lastMod) {
                    info.status = cursor.getInt(cursor.getColumnIndexOrThrow(Impl.COLUMN_STATUS));
                    info.lastMod = mod;
                }
            }
        }

        private String string(String column) {
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    /** 0 to start (or keep running) now, a delay in ms for a retry, -1 when nothing is due. */
    public synchronized long nextActionMillis(long now) {
        if (deleted) {
            return -1;
        }
        if (active || status == Impl.STATUS_PENDING || status == Impl.STATUS_RUNNING) {
            return 0;
        }
        if (status == Impl.STATUS_WAITING_TO_RETRY) {
            return Math.max(0, lastMod + RETRY_DELAY * numFailed - now);
        }
        return -1;
    }

    public synchronized void startIfReady(long now, StorageManager storageManager) {
        if (active || nextActionMillis(now) != 0) {
            return;
        }
        active = true;
        status = Impl.STATUS_RUNNING;
        lastMod = Math.max(lastMod + 1, now);
        ContentValues values = new ContentValues();
        values.put(Impl.COLUMN_STATUS, status);
        values.put(Impl.COLUMN_LAST_MODIFICATION, lastMod);
        writeRow(values);
        facade.startThread(new Thread(() -> download(storageManager), "Zalveno Download " + id));
    }

    private void download(StorageManager storageManager) {
        ContentValues values = new ContentValues();
        File file = storageManager.getDestinationFile(this);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(cookies)) {
                conn.setRequestProperty("Cookie", cookies);
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // An HTTP error is final; its code is the row's status.
                values.put(Impl.COLUMN_STATUS, code);
                values.put(Impl.COLUMN_ERROR_MSG, "HTTP " + code);
            } else {
                long bytes = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; bytes += n) {
                        out.write(buf, 0, n);
                    }
                }
                filePath = file.getAbsolutePath();
                values.put(Impl.COLUMN_DATA, filePath);
                values.put(Impl.COLUMN_TOTAL_BYTES, bytes);
                values.put(Impl.COLUMN_CURRENT_BYTES, bytes);
                values.put(Impl.COLUMN_STATUS, Impl.STATUS_SUCCESS);
            }
        } catch (Exception e) {
            Log.w("DownloadInfo", "download " + id + " failed: " + e);
            values.put(Impl.COLUMN_FAILED, numFailed + 1);
            values.put(Impl.COLUMN_STATUS, numFailed + 1 < MAX_RETRIES ? Impl.STATUS_WAITING_TO_RETRY : Impl.STATUS_UNKNOWN_ERROR);
            values.put(Impl.COLUMN_ERROR_MSG, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        synchronized (this) {
            status = values.getAsInteger(Impl.COLUMN_STATUS);
            lastMod = Math.max(lastMod + 1, facade.currentTimeMillis());
            values.put(Impl.COLUMN_LAST_MODIFICATION, lastMod);
            writeRow(values);
            active = false;
        }
        // values and file, not the fields, which a sync pass may have overwritten from an older row.
        if (values.getAsInteger(Impl.COLUMN_STATUS) == Impl.STATUS_SUCCESS && file.getName().endsWith(".apk")) {
            new InstallHelper().install(context, file);
        }
    }

    private void writeRow(ContentValues values) {
        resolver.update(ContentUris.withAppendedId(Impl.CONTENT_URI, id), values, null, null);
    }
}
