/*
 * Parses a sale QR-code response: after ModelBase checks the envelope, the body's content object
 * goes to the nested Content, whose result is the overall result.
 */
package com.zalveno.appbase.prj.bmtv.model;

import com.zalveno.appbase.prj.Model;

import org.json.JSONObject;

public class GetSaleQRCodeData extends ModelBase {

    private Content content = new Content();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }

        JSONObject response = obj.optJSONObject("response");
        JSONObject body = response.optJSONObject("body");
        JSONObject jObject = body.optJSONObject("content");
        return content.parseJson(jObject);
    }

    /**
     * Extends Model rather than ModelBase, so its parse checks no response envelope.
     */
    public static class Content extends Model {

        @Override
        public boolean parseJson(JSONObject obj) {
            if (!super.parseJson(obj)) {
                return false;
            }
            obj.optString("qrcode_url");
            return true;
        }

    }

}
