package com.zalveno.appbase.prj.bmtv.model;

import com.zalveno.appbase.prj.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of a bmtv answer (content, menu, ad) kept as its JSON object: getters read it, setters
 * write it.
 */
abstract class JsonModel extends Model {
    protected JSONObject data = new JSONObject();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        data = obj;
        return true;
    }

    protected String str(String key) {
        return data.optString(key);
    }

    protected void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
