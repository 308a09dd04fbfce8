/*
 * Base for JSON models that, after Model's own check, reads the response's integer "code" for
 * subclasses to query; the code is left at 0 when absent.
 */
package com.zalveno.appbase.prj.programinfo.model;

import com.zalveno.appbase.prj.Model;

import org.json.JSONObject;

public abstract class ModelBase extends Model {
    private int code = 0;

    public int getCode() {
        return code;
    }

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            code = json.optInt("code");
            json.optString("message");
            json.optBoolean("success");
            return true;
        }
        return false;
    }
}
