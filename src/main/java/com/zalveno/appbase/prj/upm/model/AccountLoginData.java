/*
 * Holds a login result made of a user key, a token and an expiry time, filled either from a server
 * JSON reply or from a stored database row. Each field has a matching TEXT column.
 * addSchemaColumns, readFromCursor, parseJson and fillTimestamps all use the same three column
 * names, so renaming one means changing all four. Each override calls the inherited version first,
 * so base columns and fields are handled before this class's own.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountLoginData extends ModelBase {

    public interface Fields extends Model.Fields {

    }

    private String userKey = "";
    private String token = "";
    private String expireTime = "";

    @Override
    public void addSchemaColumns(ArrayList<String> schemaList) {
        super.addSchemaColumns(schemaList);
        schemaList.add("userKey TEXT");
        schemaList.add("token TEXT");
        schemaList.add("expireTime TEXT");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        userKey = cursor.getString(cursor.getColumnIndex("userKey"));
        token = cursor.getString(cursor.getColumnIndex("token"));
        expireTime = cursor.getString(cursor.getColumnIndex("expireTime"));
    }

    @Override
    public boolean parseJson(JSONObject json) {
        // Own fields are read only when the inherited parse succeeds; on failure they keep their
        // previous values and false is returned.
        if (super.parseJson(json)) {
            // optString gives an empty string for an absent key, so a reply without userKey leaves
            // it empty rather than null.
            userKey = json.optString("userKey");
            token = json.optString("token");
            expireTime = json.optString("expireTime");
            return true;
        }
        return false;
    }
    
    @Override
    public void fillTimestamps(ContentValues values) {
        super.fillTimestamps(values);
        values.put("userKey", userKey);
        values.put("token", token);
        values.put("expireTime", expireTime);
    }

}
