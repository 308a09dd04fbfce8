/*
 * Queries the auth state with a "getauthstate" request that sends only the base parameters type,
 * tvid and userkey, and parses the reply into GetAuthstateData.
 */
package com.zalveno.appbase.prj.boss.pay.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.pay.model.GetAuthstateData;

import org.json.JSONObject;

public class GetAuthStateProtocol extends ProtocolBase {

	public GetAuthStateProtocol(Context context) {
		super(context);
		setType("getauthstate");
	}

	private GetAuthstateData data = new GetAuthstateData();

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}

}
