/*
 * Holds a registration result: the account name, its integer type, and a user key, token and
 * expiry time. These move between a server JSON reply, a database row and ContentValues for
 * writing. The five column names are repeated in addSchemaColumns, readFromCursor, parseJson and
 * fillTimestamps and must stay identical across them. Every override runs the inherited step
 * before its own.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountRegisterData extends ModelBase {

    public interface Fields extends Model.Fields {

    }

    private String account = "";
    private String userKey = "";
    private String token = "";
    private String expireTime = "";
    /**
     * Stored as an INTEGER column and read with optInt, so an absent JSON key parses to 0.
     */
    private int accountType;

    @Override
    public void addSchemaColumns(ArrayList<String> schemaList) {
        super.addSchemaColumns(schemaList);
        schemaList.add("userKey TEXT");
        schemaList.add("token TEXT");
        schemaList.add("expireTime TEXT");
        schemaList.add("account TEXT");
        schemaList.add("accountType INTEGER");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        // Each column must be present in the cursor, since getColumnIndex returns -1 for a name it
        // cannot find.
        userKey = cursor.getString(cursor.getColumnIndex("userKey"));
        token = cursor.getString(cursor.getColumnIndex("token"));
        expireTime = cursor.getString(cursor.getColumnIndex("expireTime"));
        account = cursor.getString(cursor.getColumnIndex("account"));
        accountType = cursor.getInt(cursor.getColumnIndex("accountType"));
    }

    @Override
    public boolean parseJson(JSONObject json) {
        // Returns false without touching any field when the inherited parse fails.
        if (super.parseJson(json)) {
            userKey = json.optString("userKey");
            token = json.optString("token");
            expireTime = json.optString("expireTime");
            account = json.optString("account");
            accountType = json.optInt("accountType");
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
        values.put("account", account);
        values.put("accountType", accountType);
    }

}
