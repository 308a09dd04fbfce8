/*
 * Describes an ad-video request whose URL is rebuilt on each getUrl call from a settable query and
 * a fixed parameter map, passed to AdLinksData.buildUrl. The query starts empty, so setQuery
 * should be called before the URL is read.
 */
package com.zalveno.appbase.prj.programinfo.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.programinfo.model.AdLinksData;
import com.zalveno.appbase.prj.programinfo.model.AdVideoData;
import com.zalveno.appbase.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class AdVideo extends Protocol {

    private AdVideoData data;
    private String query = "";
    private Map<String, String> params;


    public AdVideo(Context context) {
        super(context);
        data = new AdVideoData();
        // Holds only ct=xml and feeds getUrl; getParams still returns null, so these values reach
        // the request only through the URL.
        params = new HashMap<>();
        params.put("ct", "xml");
    }

    @Override
    public IModel getModel() {
        return data;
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
        String url = AdLinksData.buildUrl(query, params);
        Log.debug("AdVideo", url);
        return url;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public int getParseType() {
        return 1;
    }

    /**
     * Returns this so calls can be chained, e.g. new AdVideo(ctx).setQuery(q).getUrl().
     */
    public AdVideo setQuery(String query){
        this.query = query;
        return this;
    }
}
