/*
 * Base for the player requests. It holds the IProtocolConfig and supplies defaults: HTTP method 0,
 * parse type 0, and null params, body, headers and URL. A subclass overrides only what differs, as
 * AdLinks and AdVideo do with getUrl and getModel. Subclasses can read the config only through
 * getConfig.
 */
package com.zalveno.appbase.prj.wasuplayer.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.Protocol;

import java.util.Map;

/**
 * 通协议基类
 */
public abstract class ProtocolBase extends Protocol {
	private IProtocolConfig config;

	protected ProtocolBase(IProtocolConfig config) {
		// Protocol receives a null Context; the config passed in is the only state this class
		// keeps.
		super((Context) null);
		this.config = config;
	}
	

	@Override
	public int getHttpMethod() {
		return 0;
	}



	@Override
	public int getParseType() {
		return 0;
	}

	@Override
	public Map<String, String> getParams() {
		return null;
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
	public String getUrl() {
		return null;
	}

	/**
	 * 获取配置信息
	 */
	protected IProtocolConfig getConfig() {
		return config;
	}
}
