package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.TVGetTokenData;
import com.zalveno.appbase.prj.bmtv.model.TVLoginData;

import java.util.Map;

/** Logs the tv in with the token from TVGetToken. */
public class TVLogin extends ProtocolBase {

	private TVLoginData model = new TVLoginData();

	public TVLogin(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public TVLoginData getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("token", TVGetTokenData.getToken());
	}

	@Override
	protected String getActionName() {
		return "TVLogin";
	}
}
