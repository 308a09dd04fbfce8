/*
 * Parses a user's marketing-plan subscriptions. After the base parse succeeds, each object in the
 * "subscribes" array is parsed into a GoodPlan and collected in plans. Entries whose parse fails
 * are skipped. A missing or empty array leaves the list empty while parseJson still returns true.
 */
package com.zalveno.appbase.prj.upm.model;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUserMarketingPlanData extends ModelBase {
    
    /**
     * Never cleared, so parsing a second reply into the same instance appends to the plans from
     * the first.
     */
    List<GoodPlan> plans = new ArrayList<GoodPlan>();
    
    
    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            JSONArray jsonArray = json.optJSONArray("subscribes");
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    GoodPlan item = new GoodPlan();
                    // Only entries whose parse returns true are added, so plans can be shorter
                    // than the array: three entries with one failing give two plans.
                    if (item.parseJson(jsonArray.optJSONObject(i))) {
                        plans.add(item);
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * One subscription entry; its parse succeeds exactly when the inherited Model parse does.
     */
    public static class GoodPlan extends Model {
        @Override
        public boolean parseJson(JSONObject json) {
            if (super.parseJson(json)) {
                
                json.optString("id", "");
                json.optLong("createTime", -1);
                json.optString("creator", "");
                json.optLong("effectTime", -1);
                json.optLong("expireTime", -1);
                json.optString("indentBizid", "");
                json.optString("modifier", "");
                json.optLong("modifyTime", -1);
                json.optInt("payChannel", -1);
                json.optString("payOrderKey", "");
                json.optLong("payTime", -1);
                json.optInt("payType", -1);
                json.optString("planBizId", "");
                json.optString("planName", "");
                json.optInt("price", -1);
                json.optString("siteId", "");
                json.optInt("status", -1);
                json.optString("subscriber", "");
                
                return true;
            }
            return false;
        }
    }

}
