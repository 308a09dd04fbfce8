/*
 * Shared base for requests built from an IProtocolConfig: it sends no body or headers, starts each
 * request with an empty parameter map, and keeps the config for subclasses to read through
 * getConfig.
 */
package com.zalveno.appbase.prj.gochinatv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.Protocol;

import java.util.HashMap;
import java.util.Map;

public abstract class ProtocolBase extends Protocol{

    private IProtocolConfig config;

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
        // A new map is built on each call, so a subclass can add entries without affecting another
        // request's parameters.
        HashMap<String,String> params=new HashMap<String, String>();

        return params;
    }

    @Override
    public int getParseType() {
        return 0;
    }

    protected IProtocolConfig getConfig() {
        return config;
    }

    protected ProtocolBase(IProtocolConfig config) {
        super((Context) null);
        this.config = config;
    }

}
