package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetADsData;

/** All ads (see GetADsData for the slots). */
public class GetADs extends ProtocolBase {

	private GetADsData model = new GetADsData();

	public GetADs(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetADsData getModel() {
		return model;
	}

	@Override
	protected String getActionName() {
		return "GetADs";
	}
}
