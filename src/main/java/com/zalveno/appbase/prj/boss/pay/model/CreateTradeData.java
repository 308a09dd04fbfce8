/*
 * Parses a create-trade response and keeps trade_no along with the base code and message, and Boss
 * reuses that number for the pay, query and close requests.
 */
package com.zalveno.appbase.prj.boss.pay.model;

import org.json.JSONObject;

public class CreateTradeData extends ModelBase {
	private String tradeNo;

	public CreateTradeData() {
		super();
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			tradeNo = json.optString("trade_no");

			return true;
		}
		return false;
	}

	public String getTradeNo() {
		return tradeNo;
	}
}
