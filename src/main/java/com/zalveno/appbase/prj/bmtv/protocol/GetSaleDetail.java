/*
 * Sends a GetSaleDetail request for one content id and keeps the reply in a GetSaleDetailData
 * model. Replies are cached for a week. The constructor also gives the request the tag
 * "GetSaleDetail".
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;

import java.util.Map;

public class GetSaleDetail extends ProtocolBase {

	public GetSaleDetail(Context context, IProtocolConfig config) {
		super(context, config);
		setTag("GetSaleDetail");
	}

	private GetSaleDetailData model = new GetSaleDetailData();
	private String contentId = "";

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
		params.put("contentid", contentId);
	}

	@Override
	protected String getActionName() {
		return "GetSaleDetail";
	}

	/**
	 * 设置内容id
	 * 
	 * @param contentId
	 *            内容id
	 */
	public GetSaleDetail setContentId(String contentId) {
		this.contentId = contentId;
		return this;
	}

}
