/*
 * Sends a GetHotWords request whose only parameter is the search words and keeps the reply in a
 * GetHotWordsData model.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetHotWordsData;

import java.util.Map;

public class GetHotWords extends ProtocolBase {

	private String searchWords = "";
	private GetHotWordsData model = new GetHotWordsData();

	public GetHotWords(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetHotWordsData getModel() {
		return model;
	}


	@Override
	protected void fillParams(Map<String, String> params) {
		// The value is always sent, as an empty string unless the field has been changed.
		params.put("searchwords", searchWords);
	}

	@Override
	protected String getActionName() {
		return "GetHotWords";
	}

}
