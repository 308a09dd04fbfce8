package com.zalveno.appbase.prj.bmtv.model;

import org.json.JSONObject;

/**
 * The token for the registered uid (body: token); TVLogin sends it.
 */
public class TVGetTokenData extends ModelBase {

    private static String token = "";

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        String value = obj.optJSONObject("response").optJSONObject("body").optString("token");
        if (!value.isEmpty()) {
            token = value;
        }
        return true;
    }

    public static String getToken() {
        return token;
    }
}
