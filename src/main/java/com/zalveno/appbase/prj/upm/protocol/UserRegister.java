/*
 * Registration request for the user center. Phone, password, verification code, MAC and device id
 * are gathered through chained with* calls, and setDeviceId forwards to withDeviceId. putParams
 * writes all five, together with the config's TV id, into the request JSON. The request goes to
 * the shared /um path and is told apart by its command code. The phone and password getters read
 * those values back.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.UserRegisterData;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends ProtocolBase implements IRequreDeviceId {
    /**
     * Unset fields stay null, and JSONObject.put removes the key when the value is null, so only
     * values supplied through with* reach the JSON.
     */
    private String phone;
    private String deviceId;
    private String passwd;
    private String verifyCode;
    private String mac;
    /**
     * The model is created along with the instance, so every getModel call returns the same
     * non-null object.
     */
    private UserRegisterData data = new UserRegisterData();

    protected UserRegister() {
        super(null, null);
    }

    public String getPhone() {
        return phone;
    }

    public UserRegister withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public UserRegister withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UserRegister withPasswd(String passwd) {
        this.passwd = passwd;
        return this;
    }

    public UserRegister withVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    public UserRegister withMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getPasswd() {
        return passwd;
    }


    @Override
	public IModel getModel() {
		return data;
	}

    @Override
    public String getUrl() {
        return config.getBaseUrl() + "/um";
    }

    /**
     * Meets IRequreDeviceId by forwarding to withDeviceId, which returns this same instance.
     */
    @Override
    public IProtocol setDeviceId(String deviceId) {
        return withDeviceId(deviceId);
    }

    @Override
    protected String getCommandCode() {
        return "1101004";
    }

    @Override
    protected void putParams(JSONObject obj) {
        // If put throws a JSONException, the exception is printed and swallowed; the keys written
        // before it stay in obj, and the method returns without error.
        try {

            obj.put("phone", phone);

            obj.put("tvId", config.getTvId());

            obj.put("deviceId", deviceId);

            obj.put("passwd", passwd);

            obj.put("verifyCode", verifyCode);

            obj.put("mac", mac);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
