package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.BatchCheckUpdateData;

/** The current versions of all apps the server offers. */
public class BatchCheckUpdate extends ProtocolBase {

	private BatchCheckUpdateData model = new BatchCheckUpdateData();

	public BatchCheckUpdate(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public BatchCheckUpdateData getModel() {
		return model;
	}

	@Override
	protected String getActionName() {
		return "BatchCheckUpdate";
	}
}
