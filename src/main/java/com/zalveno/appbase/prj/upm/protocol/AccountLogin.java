/*
 * Describes one request to the /um path under the configured base URL. putParams packs the
 * account, account type, password, device id, mac and the configured tv and site ids into the JSON
 * body, and getCommandCode supplies a fixed command string. The device id can be injected through
 * the IRequreDeviceId interface before the request is built.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.AccountLoginData;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLogin extends ProtocolBase implements IRequreDeviceId {
	@Override
	public IModel getModel() {
		return data;
	}

	private String account;
	private String passwd;
	private String mac;
	private String deviceId;
	private int accountType;
	private AccountLoginData data;

	protected AccountLogin() {
        super(null, null);
	}

	public AccountLogin setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			// JSONObject.put drops a key whose value is null, so unset string fields such as
			// account are left out of the body. A JSONException stops the remaining puts and is
			// only printed.
			params.put("account", account);
			params.put("accountType", accountType);
			params.put("passwd", passwd);
			params.put("tvId", config.getTvId());
			params.put("deviceId", deviceId);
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

	@Override
	public IProtocol bindDeviceId(String deviceId) {
		setDeviceId(deviceId);
		return this;
	}
}
