/*
 * Parses a purchase reply; its success depends only on the inherited ModelBase parse, which
 * supplies the code and description readable afterward.
 */
package com.zalveno.appbase.prj.upm.model;

import com.zalveno.appbase.prj.Model;

import org.json.JSONObject;

public class BuyGoodData extends ModelBase {

    public interface Fields extends Model.Fields {

    }

    @Override
    public boolean parseJson(JSONObject json) {
        // A failed inherited parse returns false at once, with nothing else read.
        if (super.parseJson(json)) {

            json.optString("orderKey", "");
            json.optInt("useCash");
            json.optInt("remainCash");
            json.optInt("usePoint");
            json.optInt("remainPoint");
            json.optInt("usePoint");
            return true;
        }
        return false;
    }
}
