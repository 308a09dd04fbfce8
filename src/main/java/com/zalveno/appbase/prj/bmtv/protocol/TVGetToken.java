package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.TVGetTokenData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;

import java.util.Map;

/** A token for the uid that TVRegistration got. */
public class TVGetToken extends ProtocolBase {

	private TVGetTokenData model = new TVGetTokenData();

	public TVGetToken(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public TVGetTokenData getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("uid", TVRegistrationData.getUid());
	}

	@Override
	protected String getActionName() {
		return "TVGetToken";
	}
}
