/*
 * Sends a GetVerificationCode request for one mobile number and keeps the reply in a
 * VerificationCodeData model.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.VerificationCodeData;

import java.util.Map;

public class GetVerificationCode extends ProtocolBase {

	public GetVerificationCode(Context context, IProtocolConfig config) {
		super(context, config);
		// The base class's cache flag is turned off as soon as the object is built, instead of a
		// cache expiry being set.
		setCacheEnabled(false);
	}

	private VerificationCodeData model = new VerificationCodeData();
	private String mobile = "";

	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("mobile", mobile);
	}

	@Override
	protected String getActionName() {
		return "GetVerificationCode";
	}

	public GetVerificationCode setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}
}
