/*
 * Holds an ad-free check result, made of a free flag and an expiry time. It moves them between
 * JSON, a database row and ContentValues, using two NUMERIC columns.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class CheckADFreeData extends ModelBase {

    public interface Fields extends ModelBase.Fields {

    }

    /**
     * -1 marks a value never parsed or loaded; a successful parse replaces it, and optInt gives 0
     * for an absent key, so after parsing -1 appears only if the reply sent it.
     */
    private int isFree = -1;
    private long expireTime = -1;

    @Override
    public void addSchemaColumns(ArrayList<String> schemaList) {
        super.addSchemaColumns(schemaList);
        schemaList.add("isFree NUMERIC");
        schemaList.add("expireTime NUMERIC");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        isFree = cursor.getInt(cursor.getColumnIndex("isFree"));
        expireTime = cursor.getInt(cursor.getColumnIndex("expireTime"));
    }

    @Override
    public boolean parseJson(JSONObject json) {
        // Both fields are read only after the base parse has read code and description.
        if (super.parseJson(json)) {
            isFree = json.optInt("isFree");
            expireTime = json.optInt("expireTime");
            return true;
        }
        return false;
    }

    @Override
    public void fillTimestamps(ContentValues values) {
        super.fillTimestamps(values);
        values.put("isFree", isFree);
        values.put("expireTime", expireTime);
    }

}
