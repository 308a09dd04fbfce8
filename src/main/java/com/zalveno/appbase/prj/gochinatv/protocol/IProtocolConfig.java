package com.zalveno.appbase.prj.gochinatv.protocol;

/**
 * Where the gochinatv service is.
 */
public interface IProtocolConfig {
    /** The service's address, without a trailing slash; paths such as /menu/menuList follow it. */
    String getBaseUrl();
}
