package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.GetServerTimeData;

import java.util.Map;

public class GetServerTime extends ProtocolBase {

	public GetServerTime(Context context, IProtocolConfig config) {
		super(context, config);
	}

	private GetServerTimeData model = new GetServerTimeData();

	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	public long getCacheExpiry() {
		// 不缓存，服务器时间每次都需重新获取
		return System.currentTimeMillis();
	}

	/**
	 * No parameters are added, so every request for this action is identical; the result expires
	 * at once so that the server time is always fresh.
	 */
	@Override
	protected void fillParams(Map<String, String> params) {
	}

	@Override
	protected String getActionName() {
		return "GetServerTime";
	}
}
