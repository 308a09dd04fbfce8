/*
 * Verification code request for the user center's /um endpoint, identified by its command code.
 * Only the device id has a setter, either withDeviceId or the IRequreDeviceId method. putParams
 * writes phone, device id, the config's TV id and type into the JSON object.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.VerifyCodeData;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCode extends ProtocolBase implements IRequreDeviceId {
    private String phone;
    /**
     * Being an int, type is written as a JSON number, not as a string.
     */
    private int type;
    private String deviceId;
    private VerifyCodeData data = new VerifyCodeData();

    protected VerifyCode() {
        super(null, null);
    }

    public VerifyCode withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    @Override
	public IModel getModel() {
		return data;
	}

    @Override
    public String getUrl() {
        return config.getBaseUrl() + "/um";
    }

    @Override
    public IProtocol setDeviceId(String deviceId) {
        return withDeviceId(deviceId);
    }

    @Override
    protected String getCommandCode() {
        return "1101003";
    }

    @Override
    protected void putParams(JSONObject obj) {
        try {
            obj.put("phone", phone);
            obj.put("deviceId", deviceId);
            obj.put("tvId", config.getTvId());
            obj.put("type", type);
        } catch (JSONException e) {
            // A JSONException is only printed, so the JSON may be partly filled when the method
            // returns.
            e.printStackTrace();
        }
    }
}
