/*
 * Describes a query to the /pay path. putParams sends the device id, user key and token, a start
 * and end time, a card number, a page number and a pay type. The device id, token and user key are
 * injected through three interfaces whose overrides forward to concrete setters returning this
 * object.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.ConsumeQueryData;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeQuery extends ProtocolBase implements IRequreDeviceId,
		IRequreToken, IRequreUserKey {

	@Override
	public IModel getModel() {
		return data;
	}

	private String deviceId;
	private String userKey;
	private String token;
	private long startTime;
	private long endTime;
	private String cardNo;
	private int pageNo;
	private int payType;

	private ConsumeQueryData data;

	protected ConsumeQuery() {
        super(null, null);
	}

	public ConsumeQuery setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			params.put("deviceId", deviceId);
			params.put("userKey", userKey);
			params.put("token", token);
			// startTime and endTime are longs placed as JSON numbers, so at their default of 0 the
			// body still carries both keys. A null cardNo, by contrast, drops its key.
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			params.put("cardNo", cardNo);
			params.put("pageNo", pageNo);
			params.put("payType", payType);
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
		return "1103004";
	}

	public ConsumeQuery setToken4(String token) {
		this.token = token;
		return this;
	}

	@Override
	public IProtocol setToken(String token) {
		return setToken4(token);
	}

	public ConsumeQuery setUserKey7(String userKey) {
		this.userKey = userKey;
		return this;
	}

	/**
	 * Forwards to setUserKey7 so that interface callers and concrete callers update the same
	 * field.
	 */
	@Override
	public IProtocol setUserKey(String userKey) {
		return setUserKey7(userKey);
	}

	@Override
	public IProtocol bindDeviceId(String deviceId) {
		setDeviceId(deviceId);
		return this;
	}
}
