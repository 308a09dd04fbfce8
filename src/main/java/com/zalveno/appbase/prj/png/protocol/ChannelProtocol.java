/*
 * Fetches the channel JSON from the URL that HotelProtocol stored from the hotel response, and
 * parses it into one ChannelData.
 */
package com.zalveno.appbase.prj.png.protocol;

import com.zalveno.appbase.prj.png.model.ChannelData;

import org.json.JSONObject;

public class ChannelProtocol extends ProtocolBase {

    private ChannelData data = new ChannelData();
    @Override
    public String getUrl() {
        return HotelProtocol.channelJson;
    }
    @Override
    protected void parseData(JSONObject jsonObject) {
        this.data.parseJson(jsonObject);
    }
    @Override
    public ChannelData getModel() {
        return data;
    }
}
