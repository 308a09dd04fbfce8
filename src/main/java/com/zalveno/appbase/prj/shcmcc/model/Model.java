/*
 * Default IModel for this package: parseXml only checks that a helper was given, so subclasses
 * call it first, and both JSON parsers report failure.
 */
package com.zalveno.appbase.prj.shcmcc.model;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.XMLHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Model implements IModel {

    @Override
    public boolean parseXml(XMLHelper helper) {
        return null != helper;
    }

    @Override
    public boolean parseJson(JSONObject json) {
        return false;
    }

    @Override
    public boolean parseJsonArray(JSONArray jsonArray) {
        return false;
    }

}
