package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;

import java.util.Map;

/**
 * Registration request keyed only by the tvid from the config. getModel always returns the same
 * TVRegistrationData instance.
 */
public class TVRegistration extends ProtocolBase {
	private TVRegistrationData data = new TVRegistrationData();

	public TVRegistration(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("tvid", getConfig().getTvid());
	}

	@Override
	protected String getPathSuffix() {
		return "";
	}

	@Override
	protected String getActionName() {
		return "TVRegistration";
	}

	@Override
	public long getCacheExpiry() {
		return -1;
	}

	@Override
	public TVRegistrationData getModel() {
		return data;
	}

}
