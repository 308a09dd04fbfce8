/*
 * Sends a password-reset request to the base URL plus /um. The body carries the device id, user
 * key, verification code, phone, TV id, new password and MAC. The class implements the token
 * interface, but setToken stores nothing and the body has no token key. getNewPassword returns the
 * password that was given for sending.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.ChangePasswordData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResetPassword 
 * 该接口的主要是用于重置密码
 *
 */
public class ResetPassword extends ProtocolBase implements IRequreDeviceId,
        IRequreUserKey, IRequreToken {
    private ChangePasswordData data;
    /**
     * Values left null are dropped from the JSON body, since org.json's put removes the key for a
     * null value.
     */
    private String userKey, deviceId, newPasswd, mac, phone, verifyCode;

    protected ResetPassword() {
        super(null, null);
    }

    public ResetPassword withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ResetPassword withUserKey(String key) {
        this.userKey = key;
        return this;
    }

    public ResetPassword withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ResetPassword withVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    public ResetPassword withNewPasswd(String newPasswd) {
        this.newPasswd = newPasswd;
        return this;
    }

    public ResetPassword withMac(String mac) {
        this.mac = mac;
        return this;
    }

    //region IModelFactory

    @Override
    public IModel getModel() {
        return data;
    }

    //endregion

    //region IRequreToken

    @Override
    public IProtocol setToken(String token) {
        // dummy call
        return this;
    }

    //endregion

    //region IRequreUserKey

    @Override
    public IProtocol setUserKey(String key) {
        withUserKey(key);
        return this;
    }

    //endregion

    //region IRequreDeviceId

    @Override
    public IProtocol setDeviceId(String deviceId) {
        withDeviceId(deviceId);
        return this;
    }

    //endregion

    public String getNewPassword() {
        // Returns whatever withNewPasswd last set, or null if it was never called.
        return newPasswd;
    }

    //region ProtocolBase

    protected String getCommandCode() {
        // ProtocolBase sends this value as the Msg header and logs only this value for the
        // request.
        return "1101006";
    }

    @Override
    protected void putParams(JSONObject root) {
        try {
            root.put("deviceId", deviceId);
            root.put("userKey", userKey);
            root.put("verifyCode", verifyCode);
            root.put("phone", phone);
            root.put("tvId", config.getTvId());
            // The new password goes into the body, which is RSA-encrypted unless plain text is in
            // force.
            root.put("newPasswd", newPasswd);
            root.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        // Like Register and Login, this request goes to the /um endpoint.
        return config.getBaseUrl() + "/um";
    }

    //endregion
}
