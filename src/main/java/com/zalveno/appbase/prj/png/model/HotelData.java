/*
 * Reads the "hotel" object of a response into two lists of CommonItem, one from its "left" array
 * and one from its "right" array, and returns the base class result once both are read.
 */
package com.zalveno.appbase.prj.png.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelData extends ModelBase {
    private List<CommonItem> leftItems = new ArrayList<CommonItem>();
    private List<CommonItem> rightItems = new ArrayList<CommonItem>();


    @Override
    public boolean parseJson(JSONObject jsonObj) {
        if (jsonObj == null)
            return false;
        JSONObject obj = jsonObj.optJSONObject("hotel");
        // Without a "hotel" object nothing is read, and false is returned before the base class
        // sees the JSON.
        if (obj == null)
            return false;
        JSONArray leftArray = obj.optJSONArray("left");
        if (leftArray != null) {
            int n = leftArray.length();
            for (int i = 0; i < n; i++) {
                // An element that is not an object still adds an item with default fields;
                // repeated calls append to both lists.
                JSONObject itemObj = leftArray.optJSONObject(i);
                CommonItem leftItem = new CommonItem();
                leftItem.parseJson(itemObj);
                this.leftItems.add(leftItem);
            }
        }
        JSONArray rightArray = obj.optJSONArray("right");
        if (rightArray != null) {
            int n = rightArray.length();
            for (int i = 0; i < n; i++) {
                JSONObject itemObj = rightArray.optJSONObject(i);
                CommonItem rightItem = new CommonItem();
                rightItem.parseJson(itemObj);
                this.rightItems.add(rightItem);
            }
        }
        return super.parseJson(jsonObj);
    }
}
