/*
 * Describes a /pay request that sends a phone, a user key, a token and a device id. Those last
 * three values come in through the IRequreDeviceId, IRequreUserKey and IRequreToken interfaces,
 * whose overrides forward to concrete setters. All three must be bound before putParams runs, or
 * put with a null value leaves them out of the body.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.CapitalAccountOverviewData;

import org.json.JSONException;
import org.json.JSONObject;

public class CapitalAccountOverview extends ProtocolBase implements
		IRequreDeviceId, IRequreUserKey, IRequreToken {

	@Override
	public IModel getModel() {
		return data;
	}

	private String deviceId;
	private String userKey;
	private String phone;
	private String token;

	private CapitalAccountOverviewData data;

	protected CapitalAccountOverview() {
        super(null, null);
	}

	public CapitalAccountOverview setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			params.put("phone", phone);
			params.put("userKey", userKey);
			params.put("token", token);
			params.put("deviceId", deviceId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return config.getBaseUrl() + "/pay";
	}

	@Override
	protected String getCommandCode() {
		return "1103003";
	}

	public CapitalAccountOverview setUserKey3(String userKey) {
		this.userKey = userKey;
		return this;
	}

	@Override
	public IProtocol setUserKey(String userKey) {
		return setUserKey3(userKey);
	}

	public CapitalAccountOverview setToken2(String token) {
		this.token = token;
		return this;
	}

	/**
	 * Forwards to setToken2 so that interface callers and concrete callers update the same field.
	 * Either way, the return value is this object.
	 */
	@Override
	public IProtocol setToken(String token) {
		return setToken2(token);
	}

	@Override
	public IProtocol bindDeviceId(String deviceId) {
		setDeviceId(deviceId);
		return this;
	}
}
