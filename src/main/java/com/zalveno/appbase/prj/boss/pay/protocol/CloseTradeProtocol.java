package com.zalveno.appbase.prj.boss.pay.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.pay.model.CloseTradeData;

import java.util.Map;

import org.json.JSONObject;

public class CloseTradeProtocol extends ProtocolBase {

	private String tradeNo;

	protected CloseTradeProtocol() {
		super(null);
	}

	private CloseTradeData data;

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
	protected void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}

}
