/*
 * Holds a price enquiry result: price, original price, plan id and remaining free watch time. It
 * moves them between JSON, a database row and ContentValues. The three numeric values use NUMERIC
 * columns and are read as doubles from both the cursor and JSON, while planId is TEXT.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class EnquiryData extends ModelBase {

    public interface Fields extends ModelBase.Fields {

    }

    /**
     * -1 marks a price not yet parsed or loaded.
     */
    private double price = -1;
    private double originalPrice = -1d;
    private String planId = "";
    private double remainingFreeWatchTime = 0;

    @Override
    public void addSchemaColumns(ArrayList<String> schemaList) {
        super.addSchemaColumns(schemaList);
        schemaList.add("price NUMERIC");
        schemaList.add("originalPrice NUMERIC");
        schemaList.add("planId TEXT");
        schemaList.add("remainingFreeWatchTime NUMERIC");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        price = cursor.getDouble(cursor.getColumnIndex("price"));
        originalPrice = cursor.getDouble(cursor.getColumnIndex("originalPrice"));
        planId = cursor.getString(cursor.getColumnIndex("planId"));
        remainingFreeWatchTime = cursor.getDouble(cursor.getColumnIndex("remainingFreeWatchTime"));
    }

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            // optDouble yields NaN for an absent or non-numeric key, so a reply without price
            // replaces the -1 default with NaN rather than 0.
            price = json.optDouble("price");
            originalPrice = json.optDouble("originalPrice");
            planId = json.optString("planId");
            remainingFreeWatchTime = json.optDouble("remainingFreeWatchTime");
            return true;
        }
        return false;
    }
    
    public String getPlanId(){
        return planId;
    }
    
    public double getPrice(){
        return price;
    }

    @Override
    public void fillTimestamps(ContentValues values) {
        super.fillTimestamps(values);
        values.put("price", price);
        values.put("originalPrice", originalPrice);
        values.put("planId", planId);
        values.put("remainingFreeWatchTime", remainingFreeWatchTime);
    }

}
