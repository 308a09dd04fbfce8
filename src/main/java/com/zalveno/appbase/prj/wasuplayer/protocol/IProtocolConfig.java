package com.zalveno.appbase.prj.wasuplayer.protocol;

/**
 * Where the Wasu player's services are.
 */
public interface IProtocolConfig {
    /** The full address of the ad links service. */
    String getAdLinksUrl();
}
