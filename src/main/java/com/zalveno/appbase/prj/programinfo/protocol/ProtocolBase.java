/*
 * Shared base for program-info requests that carry no Context, body, headers or params. Subclasses
 * supply the URL and the model.
 */
package com.zalveno.appbase.prj.programinfo.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.programinfo.model.ModelBase;

import java.util.Map;

public abstract class ProtocolBase extends Protocol {

    protected ProtocolBase() {
        super((Context) null);
    }

    @Override
    public boolean isSuccess() {
        // getData() must return a ModelBase, or the cast throws ClassCastException. The request
        // counts as a success only when its code is exactly 200.
        return 200 == ((ModelBase) getData()).getCode();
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
    public int getParseType() {
        return 0;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

}
