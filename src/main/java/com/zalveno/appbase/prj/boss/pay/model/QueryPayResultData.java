/*
 * Parses a payment query response, and Boss keeps polling until its code is 0. trade_no and
 * fund_money are read without being stored.
 */
package com.zalveno.appbase.prj.boss.pay.model;

import org.json.JSONObject;

public class QueryPayResultData extends ModelBase {

	public QueryPayResultData() {
		super();
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			json.optString("trade_no");
			json.optString("fund_money");

			return true;
		}
		return false;
	}

}
