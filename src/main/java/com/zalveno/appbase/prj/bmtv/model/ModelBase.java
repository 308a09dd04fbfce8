/*
 * Common parser for responses shaped as response.header.result plus response.body: it fails unless
 * all of these are JSON objects, then records the result code and a client IP shared across
 * instances.
 */
package com.zalveno.appbase.prj.bmtv.model;

import com.zalveno.appbase.prj.Model;

import org.json.JSONObject;

public class ModelBase extends Model {

    /**
     * Static: taken from the first parsed header with a non-empty client-ip and not replaced
     * afterwards; optString gives an empty string when the key is absent, so later responses keep
     * trying.
     */
    private static String clientIp = "";

    /**
     * Stays -1 until a parse succeeds; a result lacking code then gives 0.
     */
    private int code = -1;

    public static String getClientIp() {
        return clientIp;
    }

    @Override
    public boolean parseJson(JSONObject obj) {

        if (!super.parseJson(obj)) {
            return false;
        }

        JSONObject response = obj.optJSONObject("response");
        if (response == null) {
            return false;
        }

        JSONObject header = response.optJSONObject("header");
        if (header == null) {
            return false;
        }

        JSONObject result = header.optJSONObject("result");
        if (result == null) {
            return false;
        }

        JSONObject body = response.optJSONObject("body");
        if (body == null) {
            return false;
        }

        code = result.optInt("code");
        String desc = result.optString("desc");

        if (clientIp == null || "".equals(clientIp)) {
            clientIp = header.optString("client-ip");
        }

        long timestamp = header.optLong("timestamp", -1);

        return true;
    }


    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        if(getJson()!=null){
            return getJson().toString();
        }else{
            return super.toString();
        }
    }
}
