/*
 * Reports one playback event to the base URL plus /p. The JSON body carries the device, resource,
 * site, IP, offset, price, resource name, user key, type, TV id and category. Only the device id
 * and user key have setters, reachable fluently or through the IRequre* interfaces.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.PlayMediaStateData;

import org.json.JSONException;
import org.json.JSONObject;

/**
使用此接口来传输一次播放行为信息
*
*/
public class PlayMediaState extends ProtocolBase implements IRequreDeviceId, IRequreUserKey{
    private PlayMediaStateData data;
    /**
     * String fields left null are dropped from the body, since org.json's put removes the key for
     * a null value.
     */
    private String deviceId, resourceId, siteId, ip, resourceName, userKey, categoryId;
    private int offSet, type;
    private double price;

    protected PlayMediaState() {
        super(null, null);
    }

    public PlayMediaState withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public PlayMediaState withUserKey(String key) {
        this.userKey = key;
        return this;
    }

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

    //region IModelFactory

    @Override
    public IModel getModel() {
        return data;
    }

    //endregion

    //region ProtocolBase

    protected String getCommandCode() {
        return "1104025";
    }

    protected void putParams(JSONObject root) {
        try {
            root.put("deviceId", deviceId);
            root.put("resourceId", resourceId);
            // Takes the site id from this instance's field, not from config.getSiteId() as the
            // other requests do.
            root.put("siteId", siteId);
            root.put("ip", ip);
            // The offset is sent as a string, so 30 becomes "30", while type stays a JSON number.
            root.put("offSet", String.valueOf(offSet));
            // price is a double and goes out as a JSON number. put rejects NaN or infinite values
            // with JSONException, which the catch below only prints.
            root.put("price", price);
            root.put("resourceName", resourceName);
            root.put("userKey", userKey);
            root.put("type", type);
            root.put("tvId", config.getTvId());
            root.put("categoryId", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return config.getBaseUrl() + "/p";
    }

    //endregion
}
