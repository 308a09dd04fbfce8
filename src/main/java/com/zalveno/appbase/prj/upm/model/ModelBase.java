/*
 * Base for the reply models here: after the Model parse succeeds, it reads the reply's status code
 * and description, and each subclass calls it before reading its own fields.
 */
package com.zalveno.appbase.prj.upm.model;

import com.zalveno.appbase.prj.Model;

import org.json.JSONObject;

public class ModelBase extends Model {

    public interface Fields extends Model.Fields {

    }

    private int code = -1;
    private String description = "";

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            // The explicit fallback makes a reply without code read as -1 rather than 0.
            code = json.optInt("code", -1);
            description = json.optString("description");
            return true;
        }
        return false;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
