/*
 * Paged GetRecommendList request that adds an optional content type to the page parameters of
 * ProtocolListBase. copy() uses the copy constructor, so each page load runs on a new object that
 * carries the content type and the page settings.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.bmtv.model.GetRecommendListData;

import java.util.Map;

public class GetRecommendList extends ProtocolListBase {

	public GetRecommendList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	public GetRecommendList(GetRecommendList protocol) {
		super(protocol);
		this.contentType = protocol.contentType;
	}

	private String contentType;
	private GetRecommendListData model = new GetRecommendListData();

	public GetRecommendList setContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		// 内容类型
		if (!TextUtils.isEmpty(contentType)) {
			// The content type is left out when null or empty, and the page parameters are then
			// added by the base class.
			params.put("contenttype", contentType);
		}
		super.fillParams(params);
	}

	@Override
	protected String getActionName() {
		return "GetRecommendList";
	}

	@Override
	public ProtocolListBase copy() {
		return new GetRecommendList(this);
	}

	@Override
	public int getTotalCount() {
		// With a total of 0, hasMorePages computes pageNo * pageSize < 0, which is false for
		// positive page values.
		return 0;
	}
}
