/*
 * Parses a list of marketing plans. After the base parse succeeds, each object in the "data" array
 * is parsed into a PlanBiz and added to planBizs. Failed entries are skipped, and a missing or
 * empty array returns true with an empty list.
 */
package com.zalveno.appbase.prj.upm.model;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketingPlanData extends ModelBase {

    /**
     * Not cleared between parses, so a reused instance keeps earlier plans.
     */
    List<PlanBiz> planBizs = new ArrayList<PlanBiz>();

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {

            JSONArray jsonArray = null;
            if (json != null) {
                jsonArray = json.optJSONArray("data");
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    PlanBiz item = new PlanBiz();
                    if (item.parseJson(jsonArray.optJSONObject(i))) {
                        planBizs.add(item);
                    }
                }
            }

            return true;
        }
        return false;
    }

    /**
     * One plan entry; its parse result is that of the inherited Model parse.
     */
    public static class PlanBiz extends Model {
        @Override
        public boolean parseJson(JSONObject json) {
            if (super.parseJson(json)) {

                json.optString("description", "");
                json.optString("planBizId", "");
                json.optString("name", "");
                json.optInt("priority", -1);
                json.optInt("type", -1);
                json.optString("logoPath", "");
                json.optInt("price", -1);
                return true;
            }
            return false;
        }
    }
}
