/*
 * Parses a device authorization response. The base code decides isAuthorized, where 0 means
 * authorized, and auth_state is kept as text for the callback.
 */
package com.zalveno.appbase.prj.boss.pay.model;

import org.json.JSONObject;

public class GetAuthstateData extends ModelBase {
	private String authState;

	public GetAuthstateData() {
		super();
	}

	public boolean isAuthorized() {
		return getCode() == 0;
	}

	public String getAuthState() {
		return authState;
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			authState = json.optString("auth_state");

			return true;
		}
		return false;
	}

}
