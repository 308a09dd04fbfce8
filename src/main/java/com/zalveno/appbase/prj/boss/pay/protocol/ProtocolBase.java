/*
 * Shared base for the payment requests: it fixes the endpoint and the common type, tvid and
 * userkey parameters. parseResponse(String) parses the reply as JSON and hands it to the subclass
 * overload that fills the model, then takes success from that model. Subclasses set their type in
 * the constructor and add their own parameters to the map that getParams returns.
 */
package com.zalveno.appbase.prj.boss.pay.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.boss.pay.model.ModelBase;
import com.zalveno.appbase.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolBase extends Protocol {

	private boolean succeeded = false;
	private String type = "";
	private String tvid = "";
	private String userKey = "";

	public ProtocolBase(Context context) {
		super(context);
	}

	@Override
	public boolean isSuccess() {
		return succeeded;
	}

	@Override
	public void parseResponse(String string) {
		Log.debug("boss.pay", string);
		// Reset first, so a reused instance never keeps a true from an earlier reply; a malformed
		// body throws JSONException and leaves it false.
		succeeded = false;
		try {
			JSONObject jo = new JSONObject(string);
			parseResponse(jo);
			// Runs only after the subclass has filled the model, and getModel must return a pay
			// ModelBase for this cast to work.
			succeeded = ((ModelBase) getModel()).isNotCancelled();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public byte[] getBody() {
		return null;
	}

	@Override
	public String getUrl() {
		String url = "http://html5-epg.tvportal.example/ceb_business/Alipay/AlipayBusiness";
		return url;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("tvid", tvid);
		params.put("userkey", userKey);
		return params;
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	public int getParseType() {
		return 0;
	}

	protected ProtocolBase setType(String type) {
		this.type = type;
		return this;
	}

	/**
	 * Returns ProtocolBase, so chain subclass setters such as setTradeNo before this one.
	 */
	public ProtocolBase setTvid(String tvid) {
		this.tvid = tvid;
		return this;
	}
	public ProtocolBase setUserKey(String userKey) {
		this.userKey = userKey;
		return this;
	}

	protected abstract void parseResponse(JSONObject jsonObj);
}
