package com.zalveno.download.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Builds the downloads schema one version step at a time. onCreate and onUpgrade both go through
 * the same steps, so a fresh install and an upgrade end with identical tables.
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper
{

    private static final String DB_NAME = "dwnloads.db";
    private static final int DB_VERSION = 1;

    public DownloadDatabaseHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 根据不同版本升级数据库
     */
    private void upgradeToVersion(SQLiteDatabase db, int version)
    {
        // Each case brings the schema from version-1 up to version. A new schema version needs
        // both a higher DB_VERSION and a matching case here, or the default throws and opening the
        // database fails.
        switch (version)
        {
            case 1:
            {
                createDownloadsTable(db);
                createRequestHeadersTable(db);
                break;
            }
            default:
            {
                throw new IllegalStateException("Don't know how to upgrade to " + version);
            }
        }
    }

    /**
     * Creates database the initial version of the downloads database table。
     * 
     * @throws SQLException
     */
    private void createDownloadsTable(SQLiteDatabase db)
    {
        try
        {

            // The drop lets this step run again on an existing database, as it does after a
            // downgrade. Any rows already stored are discarded.
            db.execSQL("DROP TABLE IF EXISTS " + "downloads");
            db.execSQL("CREATE TABLE " + "downloads" + "(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "uri" + " TEXT, " + "method" + " INTEGER, " + "no_integrity" + " BOOLEAN, " + "hint"
                    + " TEXT, " + "_data" + " TEXT, " + "destination" + " INTEGER, " + "control" + " INTEGER, " + "status" + " INTEGER, " + "numfailed" + " INTEGER, "
                    + "lastmod" + " BIGINT, " + "notificationpackage" + " TEXT, " + "cookiedata" + " TEXT, " + "useragent" + " TEXT, " + "total_bytes"
                    + " INTEGER, " + "current_bytes" + " INTEGER, " + "etag" + " TEXT, " + "title" + " TEXT, " + "errorMsg" + " TEXT, " + "deleted" + " BOOLEAN NOT NULL DEFAULT 0,"
                    + "description" + " TEXT);");
        }
        catch (SQLException ex)
        {
            Log.e("DownloadDatabaseHelper", "couldn't create table in downloads database");
            // The exception propagates out of onCreate/onUpgrade, so opening the database fails
            // instead of continuing with a missing table.
            throw ex;
        }
    }

    private void createRequestHeadersTable(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS request_headers");
        db.execSQL("CREATE TABLE request_headers(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + "download_id INTEGER NOT NULL," + "header TEXT NOT NULL," + "value TEXT NOT NULL" + ");");
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // 从版本0升级，创建所有表
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A downgrade restarts from 0, so every step is replayed and every table is dropped and
        // recreated. For example, old 2 and new 1 runs step 1 only, on empty tables.
        if (oldVersion > newVersion)
        {
            // 用于删除数据，重新创建数据库
            oldVersion = 0;
        }

        // 根据不同版本升级数据库
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            // For example, old 0 and new 1 makes one call with version 1.
            upgradeToVersion(db, version);
        }
    }
}
