/*
 * Parses a pay response through ModelBase. trade_no, mobile and pay_type are read without being
 * stored, so callers see only code and message.
 */
package com.zalveno.appbase.prj.boss.pay.model;

import org.json.JSONObject;

public class PayData extends ModelBase {

	public PayData() {
		super();
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			json.optString("trade_no");
			json.optString("mobile");
			json.optString("pay_type");

			return true;
		}
		return false;
	}

}
