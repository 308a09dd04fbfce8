package com.zalveno.appbase.prj.bmtv.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The app packages allowed and barred (body: whitelist, blacklist); one row of the
 * "AppWhiteBlackList" table, the lists joined with commas.
 */
public class GetAppBlackWhiteListData extends ModelBase {

    private String whiteList = "";
    private String blackList = "";

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONObject body = obj.optJSONObject("response").optJSONObject("body");
        whiteList = join(body.optJSONArray("whitelist"));
        blackList = join(body.optJSONArray("blacklist"));
        return true;
    }

    private static String join(org.json.JSONArray array) {
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optString(i));
        }
        return TextUtils.join(",", items);
    }

    @Override
    public void addSchemaColumns(ArrayList<String> columns) {
        super.addSchemaColumns(columns);
        columns.add("white_list TEXT");
        columns.add("black_list TEXT");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        whiteList = cursor.getString(cursor.getColumnIndex("white_list"));
        blackList = cursor.getString(cursor.getColumnIndex("black_list"));
    }

    @Override
    public void fillTimestamps(ContentValues values) {
        super.fillTimestamps(values);
        values.put("white_list", whiteList);
        values.put("black_list", blackList);
    }
}
