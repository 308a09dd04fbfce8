package com.zalveno.appbase.prj.boss.pay.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.boss.pay.model.GetAuthstateData;

import org.json.JSONObject;

public class GetAuthStateProtocol extends ProtocolBase {

	protected GetAuthStateProtocol() {
		super(null);
	}

	private GetAuthstateData data;

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public void parseResponse(JSONObject jsonObj) {
		data.parseJson(jsonObj);
	}

}
