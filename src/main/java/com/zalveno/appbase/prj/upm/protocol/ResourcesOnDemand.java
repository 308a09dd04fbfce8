/*
 * Posts an on-demand order for one resource to the base URL plus /p. The body carries the site id,
 * price, resource id and name, client subscription id, user key, phone, device id, token, order
 * type and TV id. It reuses Enquiry.OrderType for the order type and, like Enquiry, writes the TV
 * id under the lowercase key tvid. The device id, token and user key come through the with*
 * methods or the IRequre* setters.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.ResourcesOnDemandData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * ResourcesOnDemand 
 * 语音点播 协议，使用该接口来传输语音点播信息
 *
 */
public class ResourcesOnDemand extends ProtocolBase implements IRequreDeviceId,
        IRequreUserKey, IRequreToken {
    private ResourcesOnDemandData data;
    private String resourceId, resourceName, clientSubscribeId, userKey, phone, deviceId, token;
    /**
     * Held as a double but sent as a formatted string by putParams.
     */
    private double price;
    /**
     * Shares the enum with Enquiry, so both requests send the same integer codes.
     */
    private Enquiry.OrderType orderType;

    protected ResourcesOnDemand() {
        super(null, null);
    }

    public ResourcesOnDemand withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ResourcesOnDemand withToken(String token) {
        this.token = token;
        return this;
    }

    public ResourcesOnDemand withUserKey(String key) {
        this.userKey = key;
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
        // Delegates to withToken so both setter styles write the same field, and returns this as
        // an IProtocol.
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
        return "1104012";
    }

    @Override
    protected void putParams(JSONObject root) {
        try {
            root.put("siteId", config.getSiteId());
            // Formats the price with two decimals in Locale.US, so the separator is always a dot:
            // 12.5 becomes "12.50" and 3.456 becomes "3.46", sent as a JSON string.
            root.put("price", String.format(Locale.US, "%.2f", price));
            root.put("resourceId", resourceId);
            root.put("resourceName", resourceName);
            root.put("clientSubscribeId", clientSubscribeId);
            root.put("userKey", userKey);
            root.put("phone", phone);
            root.put("deviceId", deviceId);
            root.put("token", token);
            // Writes the enum's integer code; ONLINE is sent as 0.
            root.put("orderType", orderType.getCode());
            // The TV id goes under the all-lowercase key tvid, as in Enquiry.
            root.put("tvid", config.getTvId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return config.getBaseUrl() + "/p";
    }

    //endregion
}
