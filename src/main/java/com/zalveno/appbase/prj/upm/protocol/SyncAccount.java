/*
 * Builds the URL for the account sync request. The config's base URL gets a fixed path, and then
 * six query parameters are added, taken from the instance fields and from the config. The request
 * carries no params map and no headers, and its body is an empty byte array. The model it returns
 * is whatever the data field holds.
 */
package com.zalveno.appbase.prj.upm.protocol;

import android.content.Context;
import android.net.Uri;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.upm.model.SyncAccountData;

import java.util.Map;

public class SyncAccount extends Protocol {
	private String miToken;
	private String deviceId;
	private String mac;
	private String macKey;
	private IUpmProtocolConfig config;

	protected SyncAccount() {
		super((Context) null);
	}

	private SyncAccountData data;

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public String getUrl() {
		String basePath = config.getBaseUrl()
				+ "/activity/xiaomi/syncAccount.do";
		Uri.Builder uriBuilder = new Uri.Builder();
		// encodedPath keeps the base path exactly as given, so characters in the host and path are
		// not escaped; each appendQueryParameter call encodes its name and value before adding
		// them.
		uriBuilder.encodedPath(basePath);
		uriBuilder.appendQueryParameter("mi_token", miToken);
		uriBuilder.appendQueryParameter("device_id", deviceId);
		uriBuilder.appendQueryParameter("tv_id", config.getTvId());
		uriBuilder.appendQueryParameter("mac", mac);
		uriBuilder.appendQueryParameter("site_id", config.getSiteId());
		uriBuilder.appendQueryParameter("mac_key", macKey);
		return uriBuilder.toString();

	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	@Override
	public byte[] getBody() {
		return new byte[0];
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

	@Override
	public int getParseType() {
		return 0;
	}
}
