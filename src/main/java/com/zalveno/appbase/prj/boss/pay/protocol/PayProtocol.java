/*
 * Issues a "pay" request for one trade and parses the reply into a PayData model. The trade number
 * is set after construction through the chainable setTradeNo.
 */
package com.zalveno.appbase.prj.boss.pay.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.pay.model.PayData;

import java.util.Map;

import org.json.JSONObject;

public class PayProtocol extends ProtocolBase {

	/**
	 * Stays empty until setTradeNo is called, and in that case trade_no is sent as an empty
	 * string.
	 */
	private String tradeNo="";
	public PayProtocol(Context context) {
		super(context);
		setType("pay");
	}

	private PayData data = new PayData();

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("trade_no", tradeNo);
		return params;
	}

	@Override
	public void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}
	public PayProtocol setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
		return this;
	}

	

}
