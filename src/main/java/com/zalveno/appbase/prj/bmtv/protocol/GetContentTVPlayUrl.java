package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;

import java.util.Map;

/**
 * The play url of a content (contentid, the episode sourceindex and the fee and rate of a paid
 * definition) or of an ad video (contenttvcode).
 */
public class GetContentTVPlayUrl extends ProtocolBase {

	private GetContentTVPlayUrlData model = new GetContentTVPlayUrlData();
	private String contentId = "";
	private String sourceIndex = "";
	private String feeId = "";
	private String rateId = "";
	private String contentTVCode = "";
	private ContentBase content;

	public GetContentTVPlayUrl(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetContentTVPlayUrlData getModel() {
		return model;
	}

	@Override
	public GetContentTVPlayUrlData getData() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		// Unset values go out empty.
		params.put("contentid", contentId);
		params.put("sourceindex", sourceIndex);
		params.put("feeid", feeId);
		params.put("rateid", rateId);
		params.put("contenttvcode", contentTVCode);
	}

	@Override
	protected String getActionName() {
		return "GetContentTVPlayUrl";
	}

	/** The content the url is asked for, as set with setContent. */
	public ContentBase getContent() {
		return content;
	}

	public GetContentTVPlayUrl setContent(ContentBase content) {
		this.content = content;
		return this;
	}

	public GetContentTVPlayUrl setContentId(String contentId) {
		this.contentId = contentId;
		return this;
	}

	public GetContentTVPlayUrl setSourceIndex(String sourceIndex) {
		this.sourceIndex = sourceIndex;
		return this;
	}

	public GetContentTVPlayUrl setFeeId(String feeId) {
		this.feeId = feeId;
		return this;
	}

	public GetContentTVPlayUrl setRateId(String rateId) {
		this.rateId = rateId;
		return this;
	}

	public GetContentTVPlayUrl setContentTVCode(String contentTVCode) {
		this.contentTVCode = contentTVCode;
		return this;
	}
}
