/*
 * Fetches the video JSON from the URL that HotelProtocol stored from the hotel response, and
 * parses it into one VideoData.
 */
package com.zalveno.appbase.prj.png.protocol;

import com.zalveno.appbase.prj.png.model.VideoData;

import org.json.JSONObject;

public class VideoProtocol extends ProtocolBase {
    private VideoData data = new VideoData();
    @Override
    public String getUrl() {
        return HotelProtocol.videoJson;
    }

    @Override
    public void parseData(JSONObject jsonObject) {
        this.data.parseJson(jsonObject);
    }

    @Override
    public VideoData getModel() {
        return data;
    }
}
