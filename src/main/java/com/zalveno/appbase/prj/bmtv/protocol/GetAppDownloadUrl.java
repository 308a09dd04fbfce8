package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetAppDownloadUrlData;

import java.util.Map;

/** Asks about one app package of BatchCheckUpdate's list. */
public class GetAppDownloadUrl extends ProtocolBase {

	private GetAppDownloadUrlData model = new GetAppDownloadUrlData();
	private String packageName = "";

	public GetAppDownloadUrl(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetAppDownloadUrlData getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("packagename", packageName);
	}

	@Override
	protected String getActionName() {
		return "GetAppDownloadUrl";
	}

	public GetAppDownloadUrl setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}
}
