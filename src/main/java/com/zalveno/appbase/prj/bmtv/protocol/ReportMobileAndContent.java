/*
 * Sends a ReportMobileAndContent request with a mobile number and a content id and keeps the reply
 * in a ReportMobileAndContentData model.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.ReportMobileAndContentData;

import java.util.Map;

public class ReportMobileAndContent extends ProtocolBase{
	public ReportMobileAndContent(Context context, IProtocolConfig config) {
		super(context, config);
	}

	private ReportMobileAndContentData model = new ReportMobileAndContentData();
	private String mobile = "";
	private String contentId ="";
	
	@Override
	public IModel getModel() {
		return model;
	}
	

	
	@Override
	protected void fillParams(Map<String, String> params) {
		// Both parameters are always sent, as empty strings when their chainable setters were
		// never called.
		params.put("mobile", mobile);
		params.put("contentid", contentId);
	}

	@Override
	protected String getActionName() {
		return "ReportMobileAndContent";
	}
	public ReportMobileAndContent setContentId(String contentId) {
		this.contentId = contentId;
		return this;
	}
	public ReportMobileAndContent setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}
}
