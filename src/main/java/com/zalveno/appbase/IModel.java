package com.zalveno.appbase;

import com.zalveno.appbase.prj.XMLHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A protocol's parsed result. Protocol.parseResponse picks the parser by the protocol's parse type.
 */
public interface IModel {
    boolean parseJson(JSONObject json);

    boolean parseJsonArray(JSONArray json);

    boolean parseXml(XMLHelper xml);
}
