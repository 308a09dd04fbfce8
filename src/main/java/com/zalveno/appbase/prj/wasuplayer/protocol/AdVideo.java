/*
 * Video ad request whose URL is given by the caller rather than read from the config. It keeps an
 * AdVideoData as its model and returns parse type 1 instead of ProtocolBase's 0; all other
 * settings are inherited.
 */
package com.zalveno.appbase.prj.wasuplayer.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.wasuplayer.model.AdVideoData;

/**
 * 视频广告
 */
public class AdVideo extends ProtocolBase {
	private String url;
	private AdVideoData data = new AdVideoData();

	public AdVideo(IProtocolConfig config, String url) {
		super(config);
		this.url = url;
	}

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public int getParseType() {
		return 1;
	}

}
