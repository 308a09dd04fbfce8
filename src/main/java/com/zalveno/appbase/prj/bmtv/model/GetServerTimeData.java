/*
 * Reads body.serverTime from a response once ModelBase accepts the envelope.
 */
package com.zalveno.appbase.prj.bmtv.model;

import org.json.JSONObject;

public class GetServerTimeData extends ModelBase {

    private long serverTime;

    @Override
    public boolean parseJson(JSONObject obj) {

        if (!super.parseJson(obj)) {
            return false;
        }

        JSONObject response = obj.optJSONObject("response");
        JSONObject body = response.optJSONObject("body");

        // A missing or non-numeric value yields 0 rather than failing the parse.
        serverTime = body.optLong("serverTime", 0);
        return true;
    }

    public long getServerTime() {
        return serverTime;
    }

}
