/*
 * Builds the program-info request URL for one asset from a shared host name and the asset id given
 * at construction.
 */
package com.zalveno.appbase.prj.programinfo.protocol;

import android.text.TextUtils;

import com.zalveno.appbase.prj.programinfo.model.ProgramInfoData;

public class ProgramInfoProtocol extends ProtocolBase {
    public static String host = "program-info.example";

    private ProgramInfoData data = new ProgramInfoData();

    private String assetId;

    public ProgramInfoProtocol(String assetId) {
        this.assetId = assetId;
    }

    @Override
    public String getUrl() {

        if (host == null || TextUtils.isEmpty(host)) {
            host = "program-info.example";
        }
        return String.format("%s%s%s%s", "http://", host, "/XmlData/PlayData?assetId=", assetId);
    }

    @Override
    public ProgramInfoData getModel() {
        return data;
    }

}
