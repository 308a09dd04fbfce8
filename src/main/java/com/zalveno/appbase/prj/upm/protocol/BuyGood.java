/*
 * Describes a request to the /pay path that sends a device id, a user key, a phone, an integer
 * fee, a good key, a good name and a subject, together with the configured tv id. The device id
 * and user key arrive through the IRequreDeviceId and IRequreUserKey interfaces. Each of those
 * forwards to a concrete setter that returns BuyGood for chaining.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.BuyGoodData;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyGood extends ProtocolBase implements IRequreDeviceId,
		IRequreUserKey {

	@Override
	public IModel getModel() {
		return data;
	}

	private String deviceId;
	private String userKey;
	private String phone;
	private int totalFee;
	private String goodKey;
	private String goodName;
	private String subject;

	private BuyGoodData data;

	protected BuyGood() {
        super(null, null);
	}

	public BuyGood setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			params.put("deviceId", deviceId);
			params.put("userKey", userKey);
			params.put("tvId", config.getTvId());
			params.put("phone", phone);
			// The fee goes out under the key "totoalFee", which differs from the field's name
			// totalFee.
			params.put("totoalFee", totalFee);
			params.put("goodKey", goodKey);
			params.put("goodName", goodName);
			params.put("subject", subject);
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
		return "1103002";
	}

	public BuyGood setUserKey2(final String userKey) {
		this.userKey = userKey;
		return this;
	}

	@Override
	public IProtocol setUserKey(String userKey) {
		return setUserKey2(userKey);
	}

	@Override
	public IProtocol bindDeviceId(String deviceId) {
		setDeviceId(deviceId);
		return this;
	}
}
