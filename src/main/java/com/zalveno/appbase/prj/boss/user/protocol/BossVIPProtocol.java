/*
 * Builds the "bossVip" call to the user service with tvid and userkey parameters and parses the
 * reply into BossVIPData, whose isValid decides success in the base class.
 */
package com.zalveno.appbase.prj.boss.user.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.user.model.BossVIPData;

import java.util.Map;

import org.json.JSONObject;

public class BossVIPProtocol extends ProtocolBase {

	private String tvid;
	private String userKey;

	/**
	 * Takes no Context; the base constructor passes null to Protocol instead.
	 */
	public BossVIPProtocol(String tvid, String userKey) {
		this.tvid = tvid;
		this.userKey = userKey;
	}

	@Override
	protected String getMethod() {
		return "bossVip";
	}

	private BossVIPData data = new BossVIPData();

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public Map<String, String> getParams() {
		// The base map already holds method=bossVip, and tvid and userkey are added to it.
		Map<String, String> params = super.getParams();
		params.put("tvid", tvid);
		params.put("userkey", userKey);
		return params;
	}

	@Override
	public void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}
}
