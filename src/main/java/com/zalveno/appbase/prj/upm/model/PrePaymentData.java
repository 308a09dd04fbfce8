/*
 * Holds the two order keys returned by a pre-payment reply. It moves them between JSON, two TEXT
 * columns and ContentValues.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class PrePaymentData extends ModelBase {

    public interface Fields extends ModelBase.Fields {

    }

    private String payOrderKey = "";
    private String cmsOrderKey = "";

    @Override
    public void addSchemaColumns(ArrayList<String> schemaList) {
        super.addSchemaColumns(schemaList);
        schemaList.add("payOrderKey TEXT");
        schemaList.add("cmsOrderKey TEXT");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        payOrderKey = cursor.getString(cursor.getColumnIndex("payOrderKey"));
        cmsOrderKey = cursor.getString(cursor.getColumnIndex("cmsOrderKey"));
    }

    @Override
    public boolean parseJson(JSONObject json) {
        // Own keys are read only after the base parse has read code and description; on failure
        // they keep their prior values.
        if (super.parseJson(json)) {
            payOrderKey = json.optString("payOrderKey");
            cmsOrderKey = json.optString("cmsOrderKey");
            return true;
        }
        return false;
    }
    
    @Override
    public void fillTimestamps(ContentValues values) {
        super.fillTimestamps(values);
        // Names must match addSchemaColumns and readFromCursor so the row round-trips.
        values.put("payOrderKey", payOrderKey);
        values.put("cmsOrderKey", cmsOrderKey);
    }

}
