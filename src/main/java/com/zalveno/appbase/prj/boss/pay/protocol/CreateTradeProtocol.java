/*
 * Builds a "createtrade" request that carries an amount and a subject, and parses the JSON reply
 * into the CreateTradeData model that getModel returns.
 */
package com.zalveno.appbase.prj.boss.pay.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.pay.model.CreateTradeData;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CreateTradeProtocol extends ProtocolBase {

	private float amount;
	private String subject;

	public CreateTradeProtocol(Context context, float amount, String subject) {
		super(context);
		setType("createtrade");
		this.amount = amount;
		this.subject = subject;
	}

	private CreateTradeData data = new CreateTradeData();

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		// Locale.US keeps a dot as the decimal separator whatever the device locale is, and two
		// decimals are always sent: 12.5 becomes "12.50", where a comma locale would give "12,50".
		params.put("amount", String.format(Locale.US, "%.2f", amount));
		params.put("subject", subject);
		return params;
	}

	@Override
	public void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}

}
