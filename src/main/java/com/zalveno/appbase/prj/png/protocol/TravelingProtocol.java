/*
 * Fetches the traveling JSON from the URL that HotelProtocol stored from the hotel response, and
 * parses it into one TravelingData.
 */
package com.zalveno.appbase.prj.png.protocol;

import com.zalveno.appbase.prj.png.model.TravelingData;

import org.json.JSONObject;

public class TravelingProtocol extends ProtocolBase {
    private TravelingData data = new TravelingData();
    @Override
    public String getUrl() {
        return HotelProtocol.travelingJson;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        this.data.parseJson(jsonObject);
    }

    @Override
    public TravelingData getModel() {
        return data;
    }
}
