package com.zalveno.appbase.prj.shcmcc.protocol;

/**
 * Where the shcmcc SOAP service is.
 */
public interface IShcmccProtocolConfig {
    /** The service's full address; the SOAP envelope is posted to it. */
    String getUrl();
}
