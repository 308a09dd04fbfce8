package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetSaleQRCodeData;

import java.util.Map;

/** The QR code to buy a sale item (body: content.qrcode_url). */
public class GetSaleQRCode extends ProtocolBase {

	private GetSaleQRCodeData model = new GetSaleQRCodeData();
	private String contentId = "";

	public GetSaleQRCode(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetSaleQRCodeData getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("contentid", contentId);
	}

	@Override
	protected String getActionName() {
		return "GetSaleQRCode";
	}

	public GetSaleQRCode setContentId(String contentId) {
		this.contentId = contentId;
		return this;
	}
}
