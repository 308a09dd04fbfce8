package com.zalveno.appbase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of a database whose rows are records of one class: the schema comes from the
 * record's addSchemaColumns (the table is made if missing), rows are read with readFromCursor and
 * written with the values fillTimestamps puts.
 */
public class Table {
    private final SQLiteOpenHelper helper;
    private final String name;
    private final Class<? extends IRecord> type;

    public Table(SQLiteOpenHelper helper, String name, Class<? extends IRecord> type) {
        this.helper = helper;
        this.name = name;
        this.type = type;
        ArrayList<String> columns = new ArrayList<String>();
        newRecord().addSchemaColumns(columns);
        helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + TextUtils.join(", ", columns) + ")");
    }

    private IRecord newRecord() {
        try {
            java.lang.reflect.Constructor<? extends IRecord> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a " + type.getName(), e);
        }
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** The rows matching where (null for all), in row order. */
    public List<? extends IRecord> query(String where, String[] args) {
        ArrayList<IRecord> rows = new ArrayList<IRecord>();
        try (Cursor c = db().query(name, null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                IRecord r = newRecord();
                r.readFromCursor(c);
                rows.add(r);
            }
        }
        return rows;
    }

    public List<? extends IRecord> getRows() {
        return query(null, null);
    }

    public List<? extends IRecord> queryAll() {
        return getRows();
    }

    public long insert(IRecord record) {
        ContentValues values = new ContentValues();
        record.fillTimestamps(values);
        return db().insert(name, null, values);
    }

    public void insertAll(List<? extends IRecord> records) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (IRecord r : records) {
                insert(r);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Updates the rows matching where with the record, or inserts it when none match. */
    public void insertOrUpdate(IRecord record, String where, String[] args) {
        if (DatabaseUtils.queryNumEntries(db(), name, where, args) == 0) {
            insert(record);
        } else {
            record.markDirty();
            ContentValues values = new ContentValues();
            record.fillTimestamps(values);
            db().update(name, values, where, args);
        }
    }

    public void save(IRecord record, String where, String[] args) {
        insertOrUpdate(record, where, args);
    }

    public int delete(String where, String[] args) {
        return db().delete(name, where, args);
    }

    public void clear() {
        delete(null, null);
    }
}
