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
		// 缓存1星期
		return System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7;
	}

	/**
	 * No parameters are added, so every request for this action is identical and a cached result
	 * may be reused for the whole week.
	 */
	@Override
	protected void fillParams(Map<String, String> params) {
	}

	@Override
	protected String getActionName() {
		return "GetServerTime";
	}
}
