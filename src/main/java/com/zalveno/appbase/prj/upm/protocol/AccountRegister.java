/*
 * Describes a request to the /um path that carries the account, account type, password, device id,
 * mac and the configured tv and site ids. The device id arrives through bindDeviceId or
 * setDeviceId, and getModel hands back the data field as the result model.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.AccountRegisterData;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegister extends ProtocolBase implements IRequreDeviceId {
	@Override
	public IModel getModel() {
		return data;
	}

	private String account;
	private String passwd;
	private String mac;
	private String deviceId;
	private int accountType;
	private AccountRegisterData data;

	protected AccountRegister() {
        super(null, null);
	}

	public AccountRegister setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	protected void putParams(JSONObject params) {
		// A JSONException here skips every key after the failing one and is only printed, so the
		// request still goes out with a partial body.
		try {
			params.put("account", account);
			params.put("accountType", accountType);
			params.put("passwd", passwd);
			params.put("deviceId", deviceId);
			params.put("tvId", config.getTvId());
			params.put("mac", mac);
			params.put("siteId", config.getSiteId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return config.getBaseUrl() + "/um";
	}

	@Override
	protected String getCommandCode() {
		return "1102015";
	}

	/**
	 * Lets code that holds only an IRequreDeviceId set the id and keep chaining on the returned
	 * IProtocol.
	 */
	@Override
	public IProtocol bindDeviceId(String deviceId) {
		setDeviceId(deviceId);
		return this;
	}
}
