package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetAddressQrCodeData;

import java.util.Map;

/** Where a phone adds a delivery address for the logged-in mobile number. */
public class GetAddressQrCode extends ProtocolBase {

	private GetAddressQrCodeData model = new GetAddressQrCodeData();
	private String phoneNumber = "";
	private int cacheDuration = -1;

	public GetAddressQrCode(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetAddressQrCodeData getModel() {
		return model;
	}

	@Override
	public long getCacheExpiry() {
		return cacheDuration > 0 ? System.currentTimeMillis() + cacheDuration : -1;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("mobile", phoneNumber);
	}

	@Override
	protected String getActionName() {
		return "GetAddressQrCode";
	}

	/** How long (ms) an answer is reused. */
	public GetAddressQrCode setCacheDuration(int cacheDuration) {
		this.cacheDuration = cacheDuration;
		return this;
	}

	public GetAddressQrCode setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		return this;
	}
}
