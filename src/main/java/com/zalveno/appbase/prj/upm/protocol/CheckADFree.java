/*
 * Describes a request to the /p path whose body holds only a site id and a user key. The user key
 * is set through IRequreUserKey.setUserKey, which forwards to setUserKey4.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.CheckADFreeData;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckADFree extends ProtocolBase implements IRequreUserKey {

	@Override
	public IModel getModel() {
		return data;
	}

	private String userKey;
	private String siteId;

	private CheckADFreeData data;

	protected CheckADFree() {
        super(null, null);
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			// siteId here is this object's own field, not config.getSiteId() as several other
			// requests use. While it is unset, put with null leaves the key out.
			params.put("siteId", siteId);
			params.put("userKey", userKey);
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
		return "1104028";
	}

	public CheckADFree setUserKey4(String userKey) {
		this.userKey = userKey;
		return this;
	}

	@Override
	public IProtocol setUserKey(String userKey) {
		return setUserKey4(userKey);
	}
}
