package com.zalveno.appbase.prj.bmtv.model;

import org.json.JSONObject;

/**
 * The uid the server gives this tvid (body: uid); kept for the whole process.
 */
public class TVRegistrationData extends ModelBase {

    private static String uid = "";

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        String value = obj.optJSONObject("response").optJSONObject("body").optString("uid");
        if (!value.isEmpty()) {
            uid = value;
        }
        return true;
    }

    public static String getUid() {
        return uid;
    }
}
