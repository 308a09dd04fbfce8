/*
 * Builds the GetLiveEPGList request from a keyword, a content id and a time range, and keeps the
 * reply in a GetLiveEPGListData model. Replies are cached for a week. The setters return this
 * object, so calls can be chained.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.GetLiveEPGListData;

import java.util.Map;

/**
 * 获取直播节目单列表
 */
public class GetLiveEPGList extends ProtocolBase {

	public GetLiveEPGList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	private GetLiveEPGListData model = new GetLiveEPGListData();
	private String keyword = "";
	private String contentId = "";
	private String beginTime = "";
	private String endTime = "";

	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	public long getCacheExpiry() {
		// 缓存1星期
		return System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		// All four parameters are always sent, as empty strings when unset, because nothing here
		// is skipped.
		params.put("keyword", keyword);
		params.put("contentid", contentId);
		params.put("begintime", beginTime);
		params.put("endtime", endTime);
	}

	@Override
	protected String getActionName() {
		return "GetLiveEPGList";
	}

	/**
	 * 设置频道id
	 * 
	 * @param contentId
	 *            频道id
	 */
	public GetLiveEPGList setContentId(String contentId) {
		this.contentId = contentId;
		return this;
	}

	/**
	 * 设置开始时间
	 * 
	 * @param beginTime
	 *            开始时间
	 */
	public GetLiveEPGList setBeginTime(String beginTime) {
		this.beginTime = beginTime;
		return this;
	}

	/**
	 * 设置结束时间
	 * 
	 * @param endTime
	 *            结束时间
	 */
	public GetLiveEPGList setEndTime(String endTime) {
		this.endTime = endTime;
		return this;
	}

}
