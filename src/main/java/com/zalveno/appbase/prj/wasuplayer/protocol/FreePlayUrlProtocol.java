/*
 * Builds the free-play URL request from a base URL and three optional ids, and exposes
 * FreePlayUrlData as the model that parses the reply. getUrl rebuilds the query string on every
 * call. Params, body and headers are all null, and the parse type is 2.
 */
package com.zalveno.appbase.prj.wasuplayer.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.wasuplayer.model.FreePlayUrlData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 免费播放URL接口
 */
public class FreePlayUrlProtocol extends Protocol {
	private String baseUrl;
	private String playerId;
	private String videoId;
	private String classId;

	private FreePlayUrlData data = new FreePlayUrlData();

	public FreePlayUrlProtocol(String baseUrl, String playerId, String videoId, String classId) {
		// The Context passed to Protocol is null; everything needed to build the request comes
		// from the constructor arguments.
		super((Context) null);
		this.baseUrl = baseUrl;
		this.playerId = playerId;
		this.videoId = videoId;
		this.classId = classId;
	}

	/**
	 * Each non-empty id is added as an encoded name=value pair followed by &, and null or empty
	 * ids are skipped. For example, playerId "p1", videoId null and classId "c 2" give
	 * baseUrl?playerId=p1&classId=c+2& with the trailing & kept. With no ids set, baseUrl is
	 * returned unchanged.
	 */
	private String buildUrl() {
		StringBuilder sb = new StringBuilder();
		try {
			if (!TextUtils.isEmpty(playerId)) {
				sb.append(URLEncoder.encode("playerId", "UTF-8")).append('=')
						.append(URLEncoder.encode(playerId, "UTF-8"))
						.append('&');
			}
			if (!TextUtils.isEmpty(videoId)) {
				sb.append(URLEncoder.encode("videoId", "UTF-8")).append('=')
						.append(URLEncoder.encode(videoId, "UTF-8"))
						.append('&');
			}
			if (!TextUtils.isEmpty(classId)) {
				sb.append(URLEncoder.encode("classId", "UTF-8")).append('=')
						.append(URLEncoder.encode(classId, "UTF-8"))
						.append('&');
			}
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}

		if (sb.length() > 0) {
			return baseUrl + "?" + sb.toString();
		}

		return baseUrl;
	}

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public String getUrl() {
		return buildUrl();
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
	public int getParseType() {
		return 2;
	}

	@Override
	public Map<String, String> getHeaders() {
		return null;
	}

}
