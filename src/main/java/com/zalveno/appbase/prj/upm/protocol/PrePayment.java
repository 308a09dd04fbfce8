/*
 * Builds a payment request posted to the base URL plus /p. Its command code and one body key
 * depend on optType. When optType equals "GodBuy", the code is "1104021" and the resource id goes
 * under resourceId; otherwise the code is "1104019" and the same value goes under planBizId. The
 * device id, token and user key come through the with* methods or the IRequre* setters.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.PrePaymentData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PrePayment
 * 支付计费
 *
 */
public class PrePayment extends ProtocolBase implements IRequreDeviceId,
        IRequreToken, IRequreUserKey {
    private PrePaymentData data;
    private String userKey, deviceId, resourceId;
    private String token;
    private String resourceName;
    /**
     * The price is an int, so it is sent as a whole JSON number.
     */
    private int price;
    private int channel;
    private String optType;

    protected PrePayment() {
        super(null, null);
    }

    public PrePayment withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PrePayment withToken(String token) {
        this.token = token;
        return this;
    }

    public PrePayment withUserKey(String key) {
        this.userKey = key;
        return this;
    }

    /**
     * Calling equals on the literal makes a null optType count as not GodBuy instead of throwing.
     */
    private boolean isGodBuy() {
        return "GodBuy".equals(optType);
    }

    // region IRequreToken

    //region IModelFactory
    @Override
    public IModel getModel() {
        return data;
    }
    //endregion

    @Override
    public IProtocol setToken(String token) {
        withToken(token);
        return this;
    }
    // endregion


    // region IRequreUserKey

    public IProtocol setUserKey(String key) {
        withUserKey(key);
        return this;
    }

    // endregion


    // region IRequreDeviceId

    @Override
    public IProtocol setDeviceId(String deviceId) {
        withDeviceId(deviceId);
        return this;
    }

    // endregion

    // region ProtocolBase

    protected String getCommandCode() {
        // getCommandCode and putParams both consult isGodBuy, so optType must be settled before
        // getHeaders and getBody run, or the header and the body could disagree.
        return isGodBuy() ? "1104021" : "1104019";
    }

    @Override
    protected void putParams(JSONObject root) {
        try {
            root.put("channel", channel);
            root.put("deviceId", deviceId);
            root.put("userKey", userKey);
            root.put("token", token);
            // For example, with optType "GodBuy" and resourceId "r1" the body holds
            // resourceId:"r1"; with any other optType it holds planBizId:"r1".
            root.put(isGodBuy() ? "resourceId" : "planBizId", resourceId);
            root.put("resourceName", resourceName);
            root.put("price", price);
            root.put("optType", optType);
            root.put("tvId", config.getTvId());
            root.put("siteId", config.getSiteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return config.getBaseUrl() + "/p";
    }

    // endregion
}
