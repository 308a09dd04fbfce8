package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetAreaListData;

/** All areas (body: list of id, parentid, level, name). */
public class GetAreaList extends ProtocolBase {

	private GetAreaListData model = new GetAreaListData();

	public GetAreaList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetAreaListData getModel() {
		return model;
	}

	@Override
	protected String getActionName() {
		return "GetAreaList";
	}
}
