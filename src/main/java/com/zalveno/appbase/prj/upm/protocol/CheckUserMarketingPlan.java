/*
 * Describes a request to the /p path that carries a user key, a token and the configured site id.
 * The token and user key are filled through the IRequreToken and IRequreUserKey overrides, which
 * forward to setToken3 and setUserKey6. Those setters return this concrete type, so calls can be
 * chained before the request is sent.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.CheckUserMarketingPlanData;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserMarketingPlan extends ProtocolBase implements
		IRequreToken, IRequreUserKey {

	@Override
	public IModel getModel() {
		return data;
	}

	private String token;
	private String userKey;

	private CheckUserMarketingPlanData data;

	protected CheckUserMarketingPlan() {
        super(null, null);
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			params.put("userKey", userKey);
			params.put("token", token);
			// Unlike the user key and token, the site id is read from config at the moment
			// putParams runs.
			params.put("siteId", config.getSiteId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return config.getBaseUrl() + "/p";
	}

	@Override
	protected String getCommandCode() {
		return "1104015";
	}

	public CheckUserMarketingPlan setToken3(String token) {
		this.token = token;
		return this;
	}

	@Override
	public IProtocol setToken(String token) {
		return setToken3(token);
	}

	public CheckUserMarketingPlan setUserKey6(String userKey) {
		this.userKey = userKey;
		return this;
	}

	@Override
	public IProtocol setUserKey(String userKey) {
		return setUserKey6(userKey);
	}
}
