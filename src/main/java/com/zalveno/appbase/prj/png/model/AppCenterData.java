/*
 * Holds two lists of app entries, each a package name and an activity name, read from the
 * "appcenter" and "exclude" arrays of a JSON object. parseJson fills both lists with the same
 * per-item parse, then returns the base class result.
 */
package com.zalveno.appbase.prj.png.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCenterData extends ModelBase{

    /**
     * Inner (non-static) class, created here from inside an AppCenterData; optString gives "" for
     * a missing key.
     */
    public class AppCenterItem extends ModelBase {
        public String pkg;
        public String activity;

        @Override
        public boolean parseJson(JSONObject jsonObj) {
            if (jsonObj == null)
                return false;
            pkg = jsonObj.optString("package");
            activity = jsonObj.optString("activity");
            return super.parseJson(jsonObj);
        }
    }

    /**
     * Both lists only grow: each parseJson call appends to them, so parsing twice on one object
     * doubles the entries.
     */
    private List<AppCenterItem> items;
    private List<AppCenterItem> excludeItems;
    public AppCenterData() {
        items = new ArrayList<AppCenterItem>();
        excludeItems = new ArrayList<AppCenterItem>();
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) {
        if (jsonObj == null)
            return false;
        {
            JSONArray itemArray = jsonObj.optJSONArray("appcenter");
            if (itemArray != null) {
                int n = itemArray.length();
                for (int i = 0; i < n; i++) {
                    // An element that is not an object still adds an item, with pkg and activity
                    // left null, because the item's parse returns early and its result is ignored.
                    JSONObject obj = itemArray.optJSONObject(i);
                    AppCenterItem appCenterItem = new AppCenterItem();
                    appCenterItem.parseJson(obj);
                    items.add(appCenterItem);
                }
            }
        }
        {
            JSONArray itemArray = jsonObj.optJSONArray("exclude");
            if (itemArray != null) {
                int n = itemArray.length();
                for (int i = 0; i < n; i++) {
                    JSONObject obj = itemArray.optJSONObject(i);
                    AppCenterItem appCenterItem = new AppCenterItem();
                    appCenterItem.parseJson(obj);
                    excludeItems.add(appCenterItem);
                }
            }
        }
        return super.parseJson(jsonObj);
    }
}
