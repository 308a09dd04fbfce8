/*
 * Base for the user-service models. It reads the result code and the check message from the JSON
 * reply and leaves validity to subclasses through isValid, which the user ProtocolBase uses as its
 * success flag.
 */
package com.zalveno.appbase.prj.boss.user.model;

import com.zalveno.appbase.prj.Model;
import com.zalveno.appbase.prj.XMLHelper;

import org.json.JSONObject;

public abstract class ModelBase extends Model {

	private int result;
	private String checkMessage;

	@Override
	public boolean parseJson(JSONObject object) {
		if (super.parseJson(object)) {
			// Integer.MIN_VALUE marks a missing or non-numeric result, so it cannot match a real
			// code.
			result = object.optInt("result", Integer.MIN_VALUE);
			checkMessage = object.optString("checkMessage");
			return true;
		}
		return false;
	}

	@Override
	public boolean parseXml(XMLHelper xmlHelper) {
		// XML replies are never parsed by these models.
		return false;
	}

	public abstract boolean isValid();

	public String getCheckMessage() {
		return checkMessage;
	}

	public int getResult() {
		return result;
	}
}
