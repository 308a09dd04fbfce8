/*
 * Parses a consumption-history reply. Once the base parse succeeds, each object in the "allset"
 * array becomes a ConsumeRecord in records. Entries that fail to parse are dropped, and an absent
 * or empty array still yields true with no records.
 */
package com.zalveno.appbase.prj.upm.model;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeQueryData extends ModelBase {
    
    /**
     * Appended to on each successful parse and never cleared, so reusing an instance accumulates
     * records.
     */
    private List<ConsumeRecord> records = new ArrayList<ConsumeRecord>();

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {

            json.optInt("count");
            JSONArray allset = null;
            if (json != null) {
                allset = json.optJSONArray("allset");
            }
            // Both checks matter: optJSONArray returns null for a missing or non-array key, and an
            // empty array adds nothing.
            if (allset != null && allset.length() > 0) {
                int count = allset.length();
                for (int i = 0; i < count; i++) {
                    ConsumeRecord item = new ConsumeRecord();
                    // A record is kept only if its own parse returns true; for example five
                    // entries with two failing leave three records.
                    if (item.parseJson(allset.optJSONObject(i))) {
                        records.add(item);
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * One consumption entry; its parse result follows the inherited Model parse.
     */
    public static class ConsumeRecord extends Model {
        @Override
        public boolean parseJson(JSONObject json) {
            if (super.parseJson(json)) {
                json.optInt("add_num", -1);
                json.optInt("add_type", -1);
                json.optInt("call_num", -1);
                json.optString("card_no", "");
                json.optString("change_ps", "");
                json.optLong("change_time", 0);
                json.optLong("create_time", 0);
                json.optString("device_id", "");
                json.optString("good_key", "");
                json.optString("good_name", "");
                json.optString("id", "");
                json.optString("order_key", "");
                json.optString("source_key", "");
                json.optString("tvid", "");
                json.optInt("use_num", -1);
                json.optString("userkey", "");
                return true;
            }
            return false;
        }
    }

}
