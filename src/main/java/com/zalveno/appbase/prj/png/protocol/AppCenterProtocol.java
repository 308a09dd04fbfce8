/*
 * Fetches the app-center JSON from the URL that HotelProtocol stored while parsing the hotel
 * response, and parses it into one AppCenterData.
 */
package com.zalveno.appbase.prj.png.protocol;

import com.zalveno.appbase.prj.png.model.AppCenterData;

import org.json.JSONObject;

public class AppCenterProtocol extends ProtocolBase {
    private AppCenterData data = new AppCenterData();
    @Override
    public String getUrl() {
        return HotelProtocol.appCenterJson;
    }
    @Override
    protected void parseData(JSONObject jsonObject) {
        this.data.parseJson(jsonObject);
    }
    @Override
    public AppCenterData getModel() {
        return data;
    }
}
