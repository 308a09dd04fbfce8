package com.zalveno.appbase.prj.bmtv.model;

import org.json.JSONObject;

/**
 * Where a phone adds an address (body: urlpath, relative to the server directory) and the token
 * for it (body: token).
 */
public class GetAddressQrCodeData extends ModelBase {

    private String token = "";
    private String urlPath = "";

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONObject body = obj.optJSONObject("response").optJSONObject("body");
        token = body.optString("token");
        urlPath = body.optString("urlpath");
        return true;
    }

    public String getToken() {
        return token;
    }

    public String getUrlPath() {
        return urlPath;
    }
}
