/*
 * Requests that the payment service close one trade. The base class sends the "closetrade" type,
 * this class adds the trade number, and the JSON reply is parsed into a CloseTradeData model.
 */
package com.zalveno.appbase.prj.boss.pay.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.pay.model.CloseTradeData;

import java.util.Map;

import org.json.JSONObject;

public class CloseTradeProtocol extends ProtocolBase {

	private String tradeNo;

	public CloseTradeProtocol(Context context, String tradeNo) {
		super(context);
		setType("closetrade");
		this.tradeNo = tradeNo;
	}

	private CloseTradeData data = new CloseTradeData();

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		// trade_no is added on top of the base map, which already holds type, tvid and userkey.
		params.put("trade_no", tradeNo);
		return params;
	}

	@Override
	protected void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}

}
