/*
 * Builds a VerifyMobileNumber request from a mobile number and an sms value set through chainable
 * setters. Both values start as empty strings, and getModel always returns the same
 * VerifyMobileNumberData instance.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.VerifyMobileNumberData;

import java.util.Map;

public class VerifyMobileNumber extends ProtocolBase {
	private String mobile = "";
	private String sms = "";
	private VerifyMobileNumberData data = new VerifyMobileNumberData();

	public VerifyMobileNumber(Context context, IProtocolConfig config) {
		super(context, config);
	}

	public VerifyMobileNumber setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public VerifyMobileNumber setSms(String sms) {
		this.sms = sms;
		return this;
	}

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	protected String getActionName() {

		return "VerifyMobileNumber";
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		// The fields are read only when params are filled, so the setters must run before that to
		// affect the request.
		params.put("mobile", mobile);
		params.put("sms", sms);

	}

}
