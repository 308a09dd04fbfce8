/*
 * Base for SOAP requests in this package. The URL comes from the injected config and the body is
 * sent with the SOAP 1.2 content type. getBody and getModel are not overridden here.
 */
package com.zalveno.appbase.prj.shcmcc.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.Protocol;

import java.util.HashMap;
import java.util.Map;

public abstract class ProtocolBase extends Protocol {

    private IShcmccProtocolConfig config;

    protected ProtocolBase(IShcmccProtocolConfig config) {
        super((Context) null);
        this.config = config;
    }

    @Override
    public String getUrl() {
        // A null config yields an empty URL instead of throwing.
        return null != config ? config.getUrl() : "";
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new empty map is returned on each call, so entries added to one result are not seen by
        // the next.
        return new HashMap<String, String>();
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public String getBodyContentType() {
        return "application/soap+xml; charset=utf-8";
    }

    @Override
    public int getParseType() {
        return 1;
    }

}
