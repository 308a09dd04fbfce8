/*
 * Base record for parsed network data that can also be stored as a database row. Its JSON parsing
 * only keeps the object, so getJson returns whatever parseJson last accepted, and subclasses can
 * layer their own parsing on top. On the row side, addSchemaColumns, readFromCursor and
 * fillTimestamps must agree on the id column and the two timestamp column names. The dirty flag
 * links markDirty to fillTimestamps and decides whether the next write is stamped as a creation or
 * as an update.
 */
package com.zalveno.appbase.prj;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IView;
import com.zalveno.appbase.db.IRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Model implements IModel, IRecord, IView {

    public interface Fields extends BaseColumns {

    }

    /**
     * Default constructor
     */
    public Model() {
    }

    /**
     * Duplicate constructor. Equivalent to clone
     *
     * @param src
     */
    public Model(Model src) {
        // Copies the id, both timestamps, the JSON reference and the response text. The dirty flag
        // starts false in the copy, so the copy's next fillTimestamps stamps both dates.
        this.recordId = src.recordId;
        this.dateCreated = src.dateCreated;
        this.dateModified = src.dateModified;
        this.json = src.json;
        this.responseText = src.responseText;
    }

    /**
     * Stays -1 until readFromCursor loads an id from a row.
     */
    private long recordId = -1;
    private long dateCreated = 0;
    private long dateModified = 0;
    private boolean dirty;
    private JSONObject json = null;
    private String responseText = "";

    @Override
    public void addSchemaColumns(ArrayList<String> columns) {
        // getIdColumnName resolves to BaseColumns._ID ("_id"), so this column is the same one
        // readFromCursor reads back.
        columns.add(getIdColumnName() + " INTEGER PRIMARY KEY");
        columns.add("date_created NUMERIC");
        columns.add("date_modified NUMERIC");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        recordId = cursor.getLong(cursor.getColumnIndex(getIdColumnName()));
        dateCreated = cursor.getLong(cursor.getColumnIndex("date_created"));
        dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        // A null object is rejected, and the object stored earlier stays in place.
        if (jsonObject != null) {
            json = jsonObject;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean parseJsonArray(JSONArray jsonArray) {
        return false;
    }

    @Override
    public boolean parseXml(XMLHelper xml) {
        return true;
    }

    public long getDateModified() {
        return dateModified;
    }

    public JSONObject getJson() {
        return json;
    }

    void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    @Override
    public String getIdColumnName() {
        return Fields._ID;
    }

    @Override
    public void fillTimestamps(ContentValues values) {
        // Without markDirty, both dates get the same current time, e.g. 1000 and 1000. After
        // markDirty, only date_modified moves (say to 5000) and the flag is cleared. A later call
        // without markDirty therefore restamps date_created as well.
        if (!dirty) {
            dateCreated = System.currentTimeMillis();
            values.put("date_created", dateCreated);
            dateModified = dateCreated;
            values.put("date_modified", dateModified);
        } else {
            dateModified = System.currentTimeMillis();
            values.put("date_modified", dateModified);
            dirty = false;
        }
    }

    @Override
    public void markDirty() {
        this.dirty = true;
    }

    @Override
    public long getRecordId() {
        return recordId;
    }

}
