/*
 * Token renewal request for the user center. User key, device id and token are set either through
 * the chained with* methods or through the IRequre* setters, which call those same methods.
 * putParams copies the three values and the config's TV id into the JSON object it receives.
 * getUrl sends the request to the /um path, which the other user-center requests share; the
 * command code tells this one apart.
 */
package com.zalveno.appbase.prj.upm.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.TokenRenewData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用用户中心 Token更新协议
 */
public class TokenRenew extends ProtocolBase implements IRequreUserKey,
		IRequreDeviceId, IRequreToken {

	/**
	 * The fields start as empty strings, so a value that was never set still goes into the JSON as
	 * "" and its key is not dropped.
	 */
	private String userKey = "";
	private String deviceId = "";
	private String token = "";
	private TokenRenewData data = new TokenRenewData();

	public TokenRenew(Context context, IUpmProtocolConfig config) {
		super(context, config);
	}

	public TokenRenew withDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public TokenRenew withToken(String token) {
		this.token = token;
		return this;
	}

	public TokenRenew withUserKey(String userKey) {
		this.userKey = userKey;
		return this;
	}

	@Override
	protected String getCommandCode() {
		return "1102016";
	}

	@Override
	protected void putParams(JSONObject obj) {
		// A JSONException is printed and swallowed, so the method returns normally and obj keeps
		// only the keys written before the failure.
		try {
			obj.put("userKey", userKey);

			obj.put("deviceId", deviceId);

			obj.put("token", token);

			obj.put("tvid", config.getTvId());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public String getUrl() {
		return config.getBaseUrl() + "/um";
	}

	/**
	 * The IRequre* setters return this same instance typed as IProtocol, so a chain that continues
	 * after them can no longer reach the with* methods.
	 */
	@Override
	public IProtocol setDeviceId(String deviceId) {
		return withDeviceId(deviceId);
	}

	@Override
	public IProtocol setUserKey(String userKey) {
		return withUserKey(userKey);
	}

	@Override
	public IProtocol setToken(String token) {
		return withToken(token);
	}

}
