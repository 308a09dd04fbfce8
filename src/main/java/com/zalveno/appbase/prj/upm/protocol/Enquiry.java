/*
 * Sends an enquiry for one resource to the base URL plus /p. ProtocolBase builds the request: it
 * puts this class's command code in the Msg header and calls putParams to fill the JSON body. The
 * device id, token and user key come either from the fluent with* methods or from the IRequre*
 * setters, which delegate to them, so both routes write the same fields.
 */
package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.EnquiryData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Enquiry
 * 询价
 *
 */
public class Enquiry extends ProtocolBase implements IRequreDeviceId,
        IRequreToken, IRequreUserKey {

    private EnquiryData data;
    private String resourceId, resourceName, userKey, phone, deviceId,
            token;
    private OrderType orderType;

    /**
     * Maps each order type to the integer written into the orderType body field. ResourcesOnDemand
     * reuses this enum for its own order type.
     */
    public enum OrderType {
        ONLINE(0),
        DOWNLOAD(1),
        UNKNOWN(-1);

        private int code;

        OrderType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    protected Enquiry() {
        super(null, null);
    }

    public Enquiry withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Enquiry withToken(String token) {
        this.token = token;
        return this;
    }

    public Enquiry withUserKey(String key) {
        this.userKey = key;
        return this;
    }

    // region IModelFactory
    @Override
    public IModel getModel() {
        return data;
    }

    // endregion


    // region IRequreToken

    @Override
    public IProtocol setToken(String token) {
        // Delegates to withToken so both setter styles store the same field, but returns this
        // typed as IProtocol for callers that only know the interface.
        withToken(token);
        return this;
    }

    // endregion


    // region IRequreUserKey

    @Override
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
        // ProtocolBase puts this value in the Msg header of every request this class builds.
        return "1104011";
    }

    @Override
    protected void putParams(JSONObject root) {
        try {
            root.put("siteId", config.getSiteId());
            root.put("resourceId", resourceId);
            root.put("resourceName", resourceName);
            root.put("userKey", userKey);
            root.put("phone", phone);
            root.put("deviceId", deviceId);
            root.put("token", token);
            // Writes the enum's integer code, not its name; for example DOWNLOAD is sent as 1.
            root.put("orderType", orderType.getCode());
            // The TV id goes under the all-lowercase key tvid here.
            root.put("tvid", config.getTvId());
        } catch (JSONException e) {
            // A failed put is only printed. Keys written before it stay in root, and getBody still
            // sends the request.
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return config.getBaseUrl() + "/p";
    }

    // endregion
}
