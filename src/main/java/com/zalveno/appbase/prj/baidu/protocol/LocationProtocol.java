/*
 * Requests a location lookup for the client IP from a public endpoint and parses the reply as a
 * JSON object (parse type 0) into its LocationData, whose static fields then hold the result.
 * Body, headers and params are all null, so the query travels in the URL alone, and with no cache
 * key nothing is cached.
 */
package com.zalveno.appbase.prj.baidu.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.appbase.prj.bmtv.model.ModelBase;

import java.util.Map;

public class LocationProtocol extends Protocol {

    public LocationProtocol(Context context) {
        super(context);
    }

    @Override
    public IModel getModel() {
        return locationData;
    }

    @Override
    public byte[] getBody() {
        return null;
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
    public String getUrl() {
        return "http://opendata.baidu.com/api.php?query=" + ModelBase.getClientIp() + "&co=&resource_id=6006&t=1392605558255&ie=utf8&oe=utf8&cb=op_aladdin_callback&format=json&tn=baidu&cb=";
    }

    @Override
    public int getParseType() {
        return 0;
    }
    
    private LocationData locationData = new LocationData();
}
