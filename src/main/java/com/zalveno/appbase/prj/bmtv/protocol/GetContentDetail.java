package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;

import java.util.Map;

/** Details of one content, with its recommendations and related contents. */
public class GetContentDetail extends ProtocolBase {

	private GetContentDetailData model = new GetContentDetailData();
	private String contentId = "";

	public GetContentDetail(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetContentDetailData getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("contentid", contentId);
	}

	@Override
	protected String getActionName() {
		return "GetContentDetail";
	}

	public GetContentDetail setContentId(String contentId) {
		this.contentId = contentId;
		return this;
	}

	/** Same as setContentId. */
	public GetContentDetail setId(String contentId) {
		return setContentId(contentId);
	}
}
