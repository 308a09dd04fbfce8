package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hot search words and recommended posters (body: hotwords, recommends).
 */
public class GetHotWordsData extends ModelBase {

    private String[] hotWords = new String[0];
    private ArrayList<GetContentListData.Content> recommends = new ArrayList<GetContentListData.Content>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONObject body = obj.optJSONObject("response").optJSONObject("body");
        JSONArray words = body.optJSONArray("hotwords");
        hotWords = new String[words == null ? 0 : words.length()];
        for (int i = 0; i < hotWords.length; i++) {
            hotWords[i] = words.optString(i);
        }
        GetContentListData.addContents(recommends, body.optJSONArray("recommends"));
        return true;
    }

    public String[] getHotWords() {
        return hotWords;
    }

    public ArrayList<GetContentListData.Content> getRecommends() {
        return recommends;
    }
}
