package com.zalveno.appbase.prj.boss.pay.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.pay.model.CreateTradeData;

import java.util.Map;

import org.json.JSONObject;

public class CreateTradeProtocol extends ProtocolBase {

	private float amount;
	private String subject;

	protected CreateTradeProtocol() {
		super(null);
	}

	private CreateTradeData data;

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("amount", String.format("%.2f", amount));
		params.put("subject", subject);
		return params;
	}

	@Override
	public void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}

}
