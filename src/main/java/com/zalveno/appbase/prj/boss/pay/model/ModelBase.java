/*
 * The shared pay response model reads code and message only after the parent Model's parse
 * succeeds. XML parsing always reports failure.
 */
package com.zalveno.appbase.prj.boss.pay.model;

import com.zalveno.appbase.prj.Model;
import com.zalveno.appbase.prj.XMLHelper;

import org.json.JSONObject;

public class ModelBase extends Model {
	private int code;
	private String message;

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			// A missing success field gives -1, so callers that test code == 0 treat it as
			// failure.
			code = json.optInt("success", -1);
			message = json.optString("message");

			json.optString("tvid");
			return true;
		}
		return false;
	}

	public int getCode() {
		return code;
	}

	public boolean isNotCancelled() {
		return code != 2;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public boolean parseXml(XMLHelper data) {
		return false;
	}

}
