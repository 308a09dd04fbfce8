package com.zalveno.appbase.prj.bmtv.model;

import org.json.JSONObject;

/**
 * The about page (body: html).
 */
public class GetAboutHtmlData extends ModelBase {

    private String html = "";

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        html = obj.optJSONObject("response").optJSONObject("body").optString("html");
        return true;
    }

    public String getHtml() {
        return html;
    }
}
