package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetAboutHtmlData;

/** The about page (body: html). */
public class GetAboutHtml extends ProtocolBase {

	private GetAboutHtmlData model = new GetAboutHtmlData();

	public GetAboutHtml(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetAboutHtmlData getModel() {
		return model;
	}

	@Override
	protected String getActionName() {
		return "GetAboutHtml";
	}
}
