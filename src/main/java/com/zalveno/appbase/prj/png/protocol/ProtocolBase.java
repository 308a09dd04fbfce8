/*
 * Base for the JSON protocols: each request uses method code 0 with no body, headers or params.
 * parseResponse turns the response text into a JSONObject and hands it to the subclass's
 * parseData.
 */
package com.zalveno.appbase.prj.png.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.Protocol;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolBase extends Protocol {

    private boolean parsed;

    @Override
    public boolean isSuccess() {
        return parsed;
    }

    @Override
    public void parseResponse(String response) {
        // Reset first, so a response that fails to parse reports failure even after an earlier
        // success.
        parsed = false;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // Set before parseData runs, so isSuccess shows only whether the text was valid JSON,
            // not whether the model was filled.
            parsed = true;
            parseData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] getBody() {
        return null;
    }
    
    @Override
    public Map<String, String> getHeaders() {
        return null;
    }
    
    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public int getParseType() {
        return 0;
    }

    protected abstract void parseData(JSONObject jsonObject);

    @Override
    public int getHttpMethod() {
        return 0;
    }

    protected ProtocolBase() {
        super((Context) null);
    }
}
