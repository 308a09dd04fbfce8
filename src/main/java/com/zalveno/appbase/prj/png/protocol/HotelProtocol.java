/*
 * Fetches the hotel JSON from a fixed URL and parses it into HotelData. It stores the channel,
 * video, traveling and app-center URLs found there in static fields, which the other protocols
 * return as their own URLs, so a hotel response must be parsed before those requests. Each parse
 * overwrites the fields for all instances.
 */
package com.zalveno.appbase.prj.png.protocol;

import com.zalveno.appbase.prj.png.model.HotelData;

import org.json.JSONObject;

public class HotelProtocol extends ProtocolBase {
    private HotelData data = new HotelData();

    static String hotelUrl = "http://portal.example/hotel_t.shtml";
    // URLs read from the hotel response, used by the other protocols
    static String channelJson;
    static String videoJson;
    static String travelingJson;
    static String appCenterJson ;


    @Override
    public String getUrl() {
        return hotelUrl;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        this.data.parseJson(jsonObject);
        // optString gives "" for a missing key, so a dependent protocol then gets an empty URL
        // rather than null.
        channelJson = jsonObject.optString("channel");
        videoJson = jsonObject.optString("video");
        travelingJson = jsonObject.optString("traveling");
        appCenterJson = jsonObject.optString("appcenter");
    }

    @Override
    public HotelData getModel() {
        return data;
    }
}
