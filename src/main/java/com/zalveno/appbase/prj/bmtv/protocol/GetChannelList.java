package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetChannelListData;

/** The live channels (body: list of contents). */
public class GetChannelList extends ProtocolBase {

	private GetChannelListData model = new GetChannelListData();

	public GetChannelList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetChannelListData getModel() {
		return model;
	}

	@Override
	protected String getActionName() {
		return "GetChannelList";
	}
}
