package com.zalveno.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalveno.download.db.DownloadDatabaseHelper;
import com.zalveno.download.service.DownloadService;

/**
 * Serves the download rows (Downloads.Impl.CONTENT_URI, one row under CONTENT_URI/id) from
 * DownloadDatabaseHelper's database. A new row starts the service, and every change notifies
 * CONTENT_URI, which the service observes.
 */
public class DownloadProvider extends ContentProvider {
    private DownloadDatabaseHelper helper;

    static void startService(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DownloadDatabaseHelper(getContext());
        return true;
    }

    /** Narrows the selection to the row's id for CONTENT_URI/id. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return "_id=?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = helper.getReadableDatabase().query("downloads", projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        if (!v.containsKey(Downloads.Impl.COLUMN_STATUS)) {
            v.put(Downloads.Impl.COLUMN_STATUS, Downloads.Impl.STATUS_PENDING);
        }
        v.put(Downloads.Impl.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert("downloads", null, v);
        if (id < 0) {
            return null;
        }
        notifyChange();
        startService(getContext());
        return ContentUris.withAppendedId(Downloads.Impl.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = helper.getWritableDatabase().delete("downloads", where(uri, selection), args(uri, selectionArgs));
        notifyChange();
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int n = db.update("downloads", values, where(uri, selection), args(uri, selectionArgs));
        notifyChange();
        return n;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(Downloads.Impl.CONTENT_URI, null);
    }
}
