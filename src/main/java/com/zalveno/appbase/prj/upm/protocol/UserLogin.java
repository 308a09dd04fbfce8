/*
 * Login request for the user center's /um endpoint, identified by its own command code. Phone,
 * password, MAC and device id are set through chained with* calls, and setDeviceId forwards to
 * withDeviceId. putParams writes these values, plus the config's TV id, into the JSON object it is
 * handed. getModel returns the data field as it stands.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.UserLoginData;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin extends ProtocolBase implements IRequreDeviceId {
    /**
     * These fields default to null, and org.json's put drops a key whose value is null. A field
     * never set through with* is therefore left out of the request JSON, rather than being sent as
     * an empty string.
     */
    private String phone;
    private String passwd;
    private String deviceId;
    private String mac;
    private UserLoginData data;

    /**
     * Being protected, the constructor can only be called from this package or from a subclass; it
     * passes null for both of ProtocolBase's arguments.
     */
    protected UserLogin() {
        super(null, null);
    }

    public String getPhone() {
        return phone;
    }

    public String getPasswd() {
        return passwd;
    }

    public UserLogin withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UserLogin withPasswd(String passwd) {
        this.passwd = passwd;
        return this;
    }

    public UserLogin withMac(String mac) {
        this.mac = mac;
        return this;
    }

    public UserLogin withDeviceId(String deviceId) {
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
        return "1102005";
    }

    @Override
    protected void putParams(JSONObject obj) {
        // A JSONException is printed and not rethrown, so obj may hold only the keys put before
        // the failure.
        try {

            obj.put("phone", phone);

            obj.put("passwd", passwd);

            obj.put("deviceId", deviceId);

            obj.put("tvId", config.getTvId());

            obj.put("mac", mac);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
