/*
 * Base for these models; parseJson succeeds exactly when the inherited Model parse does.
 */
package com.zalveno.appbase.prj.gochinatv.model;

import com.zalveno.appbase.prj.Model;

import org.json.JSONObject;

public class ModelBase extends Model {

	@Override
	public boolean parseJson(JSONObject jsonObj) {

		if (super.parseJson(jsonObj)) {

			jsonObj.optString("message");
			jsonObj.optInt("status");
			return true;
		}
		return false;
	}
}
