/*
 * Collects recommended content items from a response's body.recommend_list, each parsed as a
 * GetContentListData.Content after ModelBase checks the envelope; both getters return the same
 * list.
 */
package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecommendListData extends ModelBase {

    private ArrayList<GetContentListData.Content> recommendList = new ArrayList<GetContentListData.Content>();


    @Override
    public boolean parseJson(JSONObject obj) {

        if (!super.parseJson(obj)) {
            return false;
        }

        JSONObject response = obj.optJSONObject("response");
        // Never null here, since ModelBase.parseJson has already returned false for a response
        // without a body object.
        JSONObject body = response.optJSONObject("body");

        int totalsize = body.optInt("totalsize");
        JSONArray weatherArray = body.optJSONArray("recommend_list");

        int i = 0;
        JSONObject recommendEntity;
        GetContentListData.Content content;
        // A missing recommend_list just skips the loop and still returns true; the list is never
        // cleared, so a second parse on one instance appends to the first one's items.
        while (weatherArray != null && i < weatherArray.length()) {
            recommendEntity = weatherArray.optJSONObject(i++);
            content = new GetContentListData.Content();
            if (content.parseJson(recommendEntity))
                recommendList.add(content);
        }
        return true;
    }


    public ArrayList<GetContentListData.Content> getRecommendList() {
        return recommendList;
    }

    /** Same as getRecommendList. */
    public ArrayList<GetContentListData.Content> getContentList() {
        return recommendList;
    }

}
