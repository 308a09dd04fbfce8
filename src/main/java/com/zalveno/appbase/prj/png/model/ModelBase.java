/*
 * Base for the JSON models: it defines the CommonItem entry used in the left and right lists,
 * declines XML by returning false, and prints a stored JSON object in toString when one is set.
 */
package com.zalveno.appbase.prj.png.model;

import com.zalveno.appbase.prj.Model;
import com.zalveno.appbase.prj.XMLHelper;

import org.json.JSONObject;

public abstract class ModelBase extends Model{
    public static class CommonItem extends ModelBase {
        public String id;
        public String title;
        public int type;
        public String picUrl;
        public String linkUrl;

        @Override
        public boolean parseJson(JSONObject jsonObj) {
            if (jsonObj == null)
                return false;
            // Missing string keys give "" and a missing type gives 0, through optString and
            // optInt.
            id = jsonObj.optString("id");
            title = jsonObj.optString("title");
            type = jsonObj.optInt("type");
            picUrl = jsonObj.optString("picUrl");
            linkUrl = jsonObj.optString("linkUrl");

            return super.parseJson(jsonObj);
        }
    }
    private JSONObject json2;
    @Override
    public boolean parseXml(XMLHelper xmlh) {
        return false;
    }

    @Override
    public String toString() {
        if (json2 != null) {
            return json2.toString();
        }
        return super.toString();
    }
}
