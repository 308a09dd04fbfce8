/*
 * Holds a VIP lookup reply: the VIP status and card number, on top of the result code kept by the
 * user ModelBase.
 */
package com.zalveno.appbase.prj.boss.user.model;

import org.json.JSONObject;

public class BossVIPData extends ModelBase {

	public boolean isVip() {
		return mVip;
	}

	public String getCardNo() {
		return mCardNo;
	}

	private boolean mVip;

	private String mCardNo;

	@Override
	public boolean parseJson(JSONObject object) {
		if (super.parseJson(object)) {
			// Only a value of 2 means VIP; a missing key defaults to 1 and gives false.
			mVip = object.optInt("isVip", 1) == 2;
			mCardNo = object.optString("cardNo");
			return true;
		}
		return false;
	}

	@Override
	public boolean isValid() {
		// Results 1 and 2 both count as valid, and the missing-result sentinel does not.
		return 1 == getResult() || 2 == getResult();
	}
}
