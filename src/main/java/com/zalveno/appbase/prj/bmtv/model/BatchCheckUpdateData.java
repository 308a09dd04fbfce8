package com.zalveno.appbase.prj.bmtv.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The current versions of the apps the server offers (body: list); kept in the
 * "BatchCheckUpdate" table.
 */
public class BatchCheckUpdateData extends ModelBase {

    private List<App> dataList = new ArrayList<App>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONArray list = obj.optJSONObject("response").optJSONObject("body").optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            App app = new App();
            app.packageName = json.optString("packagename");
            app.versionCode = json.optInt("versioncode");
            app.versionName = json.optString("versionname");
            dataList.add(app);
        }
        return true;
    }

    public List<App> getDataList() {
        return dataList;
    }

    /** A row: an app package and its current version. */
    public static class App extends Model {
        private String packageName = "";
        private int versionCode;
        private String versionName = "";

        @Override
        public void addSchemaColumns(ArrayList<String> columns) {
            super.addSchemaColumns(columns);
            columns.add("package_name TEXT");
            columns.add("version_code INTEGER");
            columns.add("version_name TEXT");
        }

        @Override
        public void readFromCursor(Cursor cursor) {
            super.readFromCursor(cursor);
            packageName = cursor.getString(cursor.getColumnIndex("package_name"));
            versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
            versionName = cursor.getString(cursor.getColumnIndex("version_name"));
        }

        @Override
        public void fillTimestamps(ContentValues values) {
            super.fillTimestamps(values);
            values.put("package_name", packageName);
            values.put("version_code", versionCode);
            values.put("version_name", versionName);
        }
    }
}
