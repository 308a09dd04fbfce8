package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetAppDetailData;

import java.util.Map;

/** Asks about one app package of BatchCheckUpdate's list. */
public class GetAppDetail extends ProtocolBase {

	private GetAppDetailData model = new GetAppDetailData();
	private String packageName = "";

	public GetAppDetail(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetAppDetailData getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("packagename", packageName);
	}

	@Override
	protected String getActionName() {
		return "GetAppDetail";
	}

	public GetAppDetail setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}
}
