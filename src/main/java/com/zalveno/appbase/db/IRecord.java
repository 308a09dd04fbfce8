package com.zalveno.appbase.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * A row that a Table stores: its schema columns, how it reads a cursor and writes its values.
 */
public interface IRecord {
    void addSchemaColumns(ArrayList<String> columns);

    void readFromCursor(Cursor cursor);

    String getIdColumnName();

    void fillTimestamps(ContentValues values);

    void markDirty();

    /** The row id; named apart from the models' own getId (menu, content and area ids). */
    long getRecordId();
}
