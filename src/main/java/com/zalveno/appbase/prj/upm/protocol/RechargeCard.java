/*
 * Sends a recharge-card request to the base URL plus /pay. The body carries the card number,
 * password, phone, changePs, token, user key, TV id and device id. Every value has a fluent with*
 * method. The device id, token and user key can also be set through the IRequre* interfaces, which
 * delegate to those methods.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.RechargeCardData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RechargeCard
 * 充值卡
 *
 */
public class RechargeCard extends ProtocolBase implements IRequreDeviceId,
        IRequreUserKey, IRequreToken {
    private RechargeCardData data;
    /**
     * Fields left null are dropped from the JSON body, because org.json's put removes the key for
     * a null value.
     */
    private String userKey, cardNo, psw, phone, changePs, token, deviceId;

    protected RechargeCard() {
        super(null, null);
    }

    public RechargeCard withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RechargeCard withToken(String token) {
        this.token = token;
        return this;
    }

    public RechargeCard withUserKey(String key) {
        this.userKey = key;
        return this;
    }

    public RechargeCard withCardNo(String cardNo) {
        this.cardNo = cardNo;
        return this;
    }

    public RechargeCard withPsw(String psw) {
        this.psw = psw;
        return this;
    }

    public RechargeCard withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public RechargeCard withChangePs(String changePs) {
        this.changePs = changePs;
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
        withToken(token);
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

    //region ProtocolBase

    protected String getCommandCode() {
        // ProtocolBase sends this value as the Msg header and logs only this value for the
        // request.
        return "1103005";
    }

    @Override
    protected void putParams(JSONObject root) {
        try {
            // The user key goes under the lowercase key userkey here, while the other requests use
            // userKey.
            root.put("userkey", userKey);
            root.put("phone", phone);
            root.put("cardNo", cardNo);
            // The card password travels in the body, which is RSA-encrypted unless plain text is
            // in force.
            root.put("psw", psw);
            root.put("token", token);
            root.put("tvId", config.getTvId());
            root.put("deviceId", deviceId);
            root.put("changePs", changePs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        // Unlike the other requests, this one goes to /pay rather than /p or /um.
        return config.getBaseUrl() + "/pay";
    }

    //endregion
}
