/*
 * Collects device and app details and posts them to the base URL plus /um: device name, memory
 * size, chip, Wi-Fi and Ethernet MACs, CPU serial, Android and app versions, manufacturer and
 * registration IP. getVersion is fixed at "0", so registration always goes as plain text and can
 * run before any public key has been saved. Each detail has a fluent with* setter; details that
 * are never set are sent with their defaults.
 */
package com.zalveno.appbase.prj.upm.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.upm.model.RegisterData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Register 
 * 用户注册认证以获取动态的加密编码
 *
 */
public class Register extends ProtocolBase {
    /**
     * Created up front so getModel never returns null for this request.
     */
    private RegisterData data = new RegisterData();
    private String device = "";
    /**
     * -1 is the memSize sent when withMemSize is never called.
     */
    private long memSize = -1;
    /**
     * The empty-string defaults keep every key present in the body, since put drops null values.
     * sdkV alone defaults to "1.0" and has no setter.
     */
    private String chip = "", wifiMac = "", eth0Mac = "", cpuSerial = "",
            androidV = "", appName = "", appV = "", sdkV = "1.0",
            manufacturer = "", registerIp = "";
    /**
     * reserved and loginFlag have no setters, so the body always carries "" for reserved and false
     * under the key login.
     */
    private String reserved = "";
    private boolean loginFlag = false;

    public Register(Context context, IUpmProtocolConfig config) {
        super(context, config);
    }

    public Register withAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public Register withAppV(String appV) {
        this.appV = appV;
        return this;
    }

    public Register withChip(String chip) {
        this.chip = chip;
        return this;
    }

    public Register withCpuSerial(String cpuSerial) {
        this.cpuSerial = cpuSerial;
        return this;
    }

    public Register withDevice(String device) {
        this.device = device;
        return this;
    }

    public Register withEth0Mac(String eth0Mac) {
        this.eth0Mac = eth0Mac;
        return this;
    }

    public Register withManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        return this;
    }

    public Register withMemSize(long memSize) {
        this.memSize = memSize;
        return this;
    }

    public Register withRegisterIp(String registerIp) {
        this.registerIp = registerIp;
        return this;
    }

    public Register withWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
        return this;
    }
    
    //region IModelFactory

    @Override
    public IModel getModel() {
        return data;
    }
    //endregion

    //region ProtocolBase

    protected String getCommandCode() {
        return "1101001";
    }

    /**
     * Forcing "0" makes getBody and getHeaders send registration as plain text regardless of the
     * saved encryption version.
     */
    protected String getVersion() {
        return "0";
    }

    @Override
    protected void putParams(JSONObject root) {
        try {
            root.put("device", device);
            root.put("tvId", config.getTvId());
            // Sent as a JSON number, for example 2147483648 for a 2 GiB size.
            root.put("memSize", memSize);
            root.put("chip", chip);
            root.put("wifiMac", wifiMac);
            root.put("eth0Mac", eth0Mac);
            root.put("cpuSerial", cpuSerial);
            root.put("androidV", androidV);
            root.put("appName", appName);
            root.put("appV", appV);
            root.put("sdkV", sdkV);
            root.put("manufacturer", manufacturer);
            root.put("registerIp", registerIp);
            root.put("reserved", reserved);
            root.put("login", loginFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return config.getBaseUrl() + "/um";
    }

    //endregion

    public Register withAndroidV(String androidV) {
        // Sets the androidV value that putParams sends, like the other with* methods.
        this.androidV = androidV;
        return this;
    }
}
