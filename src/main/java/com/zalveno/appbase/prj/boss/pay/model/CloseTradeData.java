/*
 * Parses a close-trade response through the pay ModelBase. trade_no is read but not stored.
 */
package com.zalveno.appbase.prj.boss.pay.model;

import org.json.JSONObject;

public class CloseTradeData extends ModelBase {

	public CloseTradeData() {
		super();
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			json.optString("trade_no");

			return true;
		}
		return false;
	}
}
