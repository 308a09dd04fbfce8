/*
 * Describes a request to the /um path that sends only a uid. Its command code comes from a field
 * rather than a fixed string.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.upm.model.CheckLoginStateData;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckLoginState extends ProtocolBase {
	@Override
	public IModel getModel() {
		return data;
	}

	private String uid;
	private String command;
	private CheckLoginStateData data;

	protected CheckLoginState() {
        super(null, null);
	}

	public String getUid() {
		return uid;
	}

	@Override
	protected void putParams(JSONObject params) {
		try {
			params.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		return config.getBaseUrl() + "/um";
	}

	@Override
	protected String getCommandCode() {
		// Returns the command field, so whatever value command holds when the request is built
		// becomes the command code.
		return command;
	}

	public String getCommand() {
		return command;
	}
}
