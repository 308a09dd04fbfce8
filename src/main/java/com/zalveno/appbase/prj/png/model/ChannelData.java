/*
 * Parses the "channel" array of a JSON object into a list of channel entries, each with a numeric
 * key, a name, a picture URL and a stream URL, then returns the base class parse result.
 */
package com.zalveno.appbase.prj.png.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelData extends  ModelBase {
    public class ChannelItem extends ModelBase {
        public int channelKey;
        public String channelName;
        public String channelPicUrl;
        public String httpUrl;

        @Override
        public boolean parseJson(JSONObject jsonObj) {
            if (jsonObj == null)
                return false;
            // optInt yields 0 when channelKey is missing or not numeric; the URL is read from the
            // lowercase key "httpurl".
            channelKey = jsonObj.optInt("channelKey");
            channelName = jsonObj.optString("channelName");
            channelPicUrl = jsonObj.optString("channelPicUrl");
            httpUrl = jsonObj.optString("httpurl");

            return super.parseJson(jsonObj);
        }
    }

    private List<ChannelItem> channelItems;
    public ChannelData() {
        channelItems = new ArrayList<ChannelItem>();
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) {
        if (jsonObj == null)
            return false;
        JSONArray itemArray = jsonObj.optJSONArray("channel");
        if (itemArray != null) {
            int n = itemArray.length();
            for (int i = 0; i < n; i++) {
                // An element that is not an object still produces a ChannelItem with null fields,
                // and each call appends to channelItems rather than replacing it.
                JSONObject obj = itemArray.optJSONObject(i);
                ChannelItem channelItem = new ChannelItem();
                channelItem.parseJson(obj);
                this.channelItems.add(channelItem);
            }
        }
        return super.parseJson(jsonObj);
    }
}
