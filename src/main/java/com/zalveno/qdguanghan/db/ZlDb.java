package com.zalveno.qdguanghan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalveno.appbase.db.Table;
import com.zalveno.qdguanghan.data.HFRecordContent;

/**
 * The user's own records: play history and favourites ("HFRecord").
 */
public class ZlDb extends SQLiteOpenHelper {
    public ZlDb(Context context) {
        super(context, "zl.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are made by Table on first use.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Table getTable(String name) {
        if ("HFRecord".equals(name)) {
            return new Table(this, name, HFRecordContent.class);
        }
        throw new IllegalArgumentException("no table " + name);
    }
}
