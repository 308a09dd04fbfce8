/*
 * Base for the user-service calls. Each subclass names its method, which getParams sends as the
 * "method" parameter, and fills its own model from the JSON reply. parseResponse(String) parses
 * the text, lets the subclass fill the model, and then takes success from the model's isValid.
 */
package com.zalveno.appbase.prj.boss.user.protocol;

import android.content.Context;

import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.boss.user.model.ModelBase;
import com.zalveno.appbase.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProtocolBase extends Protocol implements IProtocol {

	private boolean succeeded;

	protected ProtocolBase() {
		// The cast picks Protocol's Context constructor for the null argument, because these calls
		// carry no Context.
		super((Context) null);
	}

	protected abstract String getMethod();

	@Override
	public boolean isSuccess() {
		return succeeded;
	}

	@Override
	public void parseResponse(String string) {
		Log.debug("boss.user", string);
		// Cleared before parsing, so a malformed body, which throws JSONException, reports
		// failure.
		succeeded = false;
		try {
			JSONObject jo = new JSONObject(string);
			parseResponse(jo);
			// Read only after the subclass has filled the model, and getModel must return a user
			// ModelBase for this cast to work.
			succeeded = ((ModelBase) getModel()).isValid();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public byte[] getBody() {
		return null;
	}

	@Override
	public String getUrl() {
		return "http://html5-epg.test.tvportal.example/ceb_business/user.do";
	}


	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", getMethod());
		return params;
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	public int getParseType() {
		return 0;
	}


	protected abstract void parseResponse(JSONObject jsonObj);


}
