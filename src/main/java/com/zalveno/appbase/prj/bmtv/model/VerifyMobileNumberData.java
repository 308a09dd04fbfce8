package com.zalveno.appbase.prj.bmtv.model;

import org.json.JSONObject;

/**
 * Whether the sms code matched the one sent to the mobile number (body: verified).
 */
public class VerifyMobileNumberData extends ModelBase {

    private boolean verified;

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        verified = obj.optJSONObject("response").optJSONObject("body").optBoolean("verified");
        return true;
    }

    public boolean isVerified() {
        return verified;
    }
}
