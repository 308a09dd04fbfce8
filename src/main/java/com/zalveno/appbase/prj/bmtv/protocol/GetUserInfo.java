/*
 * Sends a GetUserInfo request for one mobile number and keeps the reply in a UserInfoData model.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;

import java.util.Map;

public class GetUserInfo extends ProtocolBase {

	public GetUserInfo(Context context, IProtocolConfig config) {
		super(context, config);
	}

	private UserInfoData model = new UserInfoData();
	private String mobile = "";

	@Override
	public IModel getModel() {
		return model;
	}
	
	@Override
	public long getCacheExpiry() {
		// Returns the fixed value -1 instead of a time stamp built from the current time, as the
		// other protocols here do.
		return -1;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("mobile", mobile);
	}

	@Override
	protected String getActionName() {
		return "GetUserInfo";
	}

	public GetUserInfo setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}
}
