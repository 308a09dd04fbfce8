/*
 * Sends the device id, MAC, TV id and site id to the base URL plus /um. When the parsed response
 * reports success, it stores the returned encryption version and public key through ProtocolBase's
 * static savers. Because getVersion is fixed at "0", login itself always goes as plain text. The
 * key and version it saves are what later requests use to encrypt their bodies.
 */
package com.zalveno.appbase.prj.upm.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.model.LoginData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login 
 * 在Register成功之后，app需要调用login接口，获取publickey值和encryptv值，此后请求中必须加密，并且使用这两个得到的值
 *
 */
public class Login extends ProtocolBase implements IRequreDeviceId {
    /**
     * Created up front so parseResponse can read the encryption version and key from it straight
     * after the base parse.
     */
    private LoginData data = new LoginData();
    /**
     * The empty-string defaults keep both keys in the body even when no value was given; a null
     * value would make put drop the key.
     */
    private String deviceId = "", mac = "";

    public Login(Context context, IUpmProtocolConfig config) {
        super(context, config);
    }

    public Login withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Login withMac(String mac) {
        this.mac = mac;
        return this;
    }

    //region IModelFactory

    @Override
    public IModel getModel() {
        return data;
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

    @Override
    public void parseResponse(String response) {
        // The base parse runs first so that isSuccess and data reflect this response. If the
        // response is not a success, the stored key and version stay as they were.
        super.parseResponse(response);
        if (isSuccess()) {
            saveEncryptVersion(getContext(), data.getEncryptV());
            savePublicKey(getContext(), data.getPublicKey());
        }
    }

    protected String getCommandCode() {
        return "1101002";
    }

    /**
     * Forcing "0" makes getBody and getHeaders treat login as plain text whatever encryption
     * version is saved.
     */
    protected String getVersion() {
        return "0";
    }

    protected void putParams(JSONObject root) {
        try {
            root.put("deviceId", deviceId);
            root.put("tvId", config.getTvId());
            root.put("mac", mac);
            root.put("siteId", config.getSiteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return config.getBaseUrl() + "/um";
    }

    //endregion
}
