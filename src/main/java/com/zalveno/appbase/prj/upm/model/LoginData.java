/*
 * Holds the encryptV and publicKey strings of a login reply. It moves them between JSON, two TEXT
 * columns and ContentValues, and exposes them through getters.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginData extends ModelBase {

    public interface Fields extends Model.Fields {

    }

    /**
     * Empty until parsed or loaded; a successful parse with either key absent also leaves it
     * empty, since optString returns an empty string.
     */
    private String encryptV = "";
    private String publicKey = "";

    @Override
    public void addSchemaColumns(ArrayList<String> schemaList) {
        super.addSchemaColumns(schemaList);
        schemaList.add("encryptV TEXT");
        schemaList.add("publicKey TEXT");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        encryptV = cursor.getString(cursor.getColumnIndex("encryptV"));
        publicKey = cursor.getString(cursor.getColumnIndex("publicKey"));
    }

    @Override
    public boolean parseJson(JSONObject json) {
        // If the base parse fails, both fields keep whatever they held before and false is
        // returned.
        if (super.parseJson(json)) {
            encryptV = json.optString("encryptV");
            publicKey = json.optString("publicKey");
            return true;
        }
        return false;
    }

    public String getEncryptV() {
        return encryptV;
    }

    public String getPublicKey() {
        return publicKey;
    }
    
    @Override
    public void fillTimestamps(ContentValues values) {
        // Column names written here must match addSchemaColumns and readFromCursor so a stored row
        // reads back into the same fields.
        super.fillTimestamps(values);
        values.put("encryptV", encryptV);
        values.put("publicKey", publicKey);
    }

}
