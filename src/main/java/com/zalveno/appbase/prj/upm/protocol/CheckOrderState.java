/*
 * Describes a request to the /p path about one business id, sending bizId, the user key and the
 * device id. The device id and user key come in through the IRequreDeviceId and IRequreUserKey
 * overrides. Those forward to setDeviceId and setUserKey5 and return this object, so calls can be
 * chained.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.CheckOrderStateData;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderState extends ProtocolBase implements IRequreDeviceId,
		IRequreUserKey {

	@Override
	public IModel getModel() {
		return data;
	}

	private String deviceId;
	private String userKey;
	private String bizId;

	private CheckOrderStateData data;

	protected CheckOrderState() {
        super(null, null);
	}

	public CheckOrderState setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			params.put("bizId", bizId);
			params.put("userKey", userKey);
			params.put("deviceId", deviceId);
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
		return "1104020";
	}

	public CheckOrderState setUserKey5(String userKey) {
		this.userKey = userKey;
		return this;
	}

	/**
	 * Forwards to setUserKey5 so that both entry points write the same field.
	 */
	@Override
	public IProtocol setUserKey(String userKey) {
		return setUserKey5(userKey);
	}

	@Override
	public IProtocol bindDeviceId(String deviceId) {
		setDeviceId(deviceId);
		return this;
	}
}
