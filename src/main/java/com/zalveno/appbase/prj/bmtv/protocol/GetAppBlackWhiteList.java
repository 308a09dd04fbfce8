package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetAppBlackWhiteListData;

/** The app packages allowed and barred. */
public class GetAppBlackWhiteList extends ProtocolBase {

	private GetAppBlackWhiteListData model = new GetAppBlackWhiteListData();

	public GetAppBlackWhiteList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetAppBlackWhiteListData getModel() {
		return model;
	}

	@Override
	protected String getActionName() {
		return "GetAppBlackWhiteList";
	}
}
