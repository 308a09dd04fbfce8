/*
 * Describes a request whose address is supplied whole by the caller. It returns an AdLinksData as
 * its model and null for body, headers and params, and getUrl hands back the constructor argument
 * unchanged.
 */
package com.zalveno.appbase.prj.programinfo.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.programinfo.model.AdLinksData;

import java.util.Map;

public class AdLinks extends Protocol {

    /**
     * Created with the instance, so getModel returns the same non-null object on every call.
     */
    private AdLinksData data = new AdLinksData();
    private String url;

    /**
     * Passes a null Context up; url is the address of the ad links.
     */
    public AdLinks(String url) {
        super((Context) null);
        this.url = url;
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
        return url;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public int getParseType() {
        return 0;
    }

}
