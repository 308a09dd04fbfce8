package com.zalveno.appbase.prj.update.protocol;

import android.content.Context;
import android.net.Uri;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.update.model.CheckUpdateData;

import java.util.Map;

/**
 * Asks the update service (config's address) for the newest release of an app key and update key.
 */
public class CheckUpdate extends Protocol {
    private final IProtocolConfig config;
    private final CheckUpdateData data = new CheckUpdateData();
    private String updateKey;
    private String appKey;

    public CheckUpdate(Context context, IProtocolConfig config) {
        super(context);
        this.config = config;
    }

    public void setUpdateKey(String updateKey) {
        this.updateKey = updateKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public String getUrl() {
        return config.getUrl() + "?appkey=" + Uri.encode(appKey) + "&updatekey=" + Uri.encode(updateKey)
                + "&ver=" + config.getVersion();
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public int getParseType() {
        return 0;
    }

    @Override
    public IModel getModel() {
        return data;
    }
}
