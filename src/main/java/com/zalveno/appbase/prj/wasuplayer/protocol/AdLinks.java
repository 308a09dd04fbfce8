/*
 * Ad links request. The URL comes from the config that ProtocolBase holds, and the model is an
 * AdLinksData created with the protocol. Every other request setting keeps ProtocolBase's
 * defaults.
 */
package com.zalveno.appbase.prj.wasuplayer.protocol;

import com.zalveno.appbase.prj.wasuplayer.model.AdLinksData;

public class AdLinks extends ProtocolBase {
	private AdLinksData data = new AdLinksData();

	public AdLinks(IProtocolConfig config) {
		super(config);
	}

	
	@Override
	public String getUrl() {
		return getConfig().getAdLinksUrl();
	}
	
	@Override
	public AdLinksData getModel() {
		return data;
	}
	
}
