/*
 * Default IModel for the player models. parseJson accepts anything by returning true, while
 * parseXml and parseJsonArray return false. A subclass therefore overrides only the format it
 * actually parses.
 */
package com.zalveno.appbase.prj.wasuplayer.model;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.XMLHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MODEL 基类
 */
public class ModelBase implements IModel {
	@Override
	public boolean parseXml(XMLHelper helper) {
		return false;
	}

	@Override
	public boolean parseJson(JSONObject obj) {
		return true;
	}

	@Override
	public boolean parseJsonArray(JSONArray array) {
		return false;
	}
}
