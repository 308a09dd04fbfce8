/*
 * Builds a ReportStatus request from a content id and an operation type and keeps the reply in a
 * ReportStatusData model.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import com.zalveno.appbase.prj.bmtv.model.ReportStatusData;

import java.util.Map;

public class ReportStatus extends ProtocolBase {
	protected ReportStatus() {
		super(null);
	}

	private ReportStatusData model = new ReportStatusData();

	private String contentId;

	/**
	 * 操作类型
	 */
	private ReportStatusData.OperType operType;

	@Override
	protected void fillParams(Map<String, String> params) {

		params.put("contentid", contentId);
		// operType must be non-null here, because toString is called on it.
		params.put("oper_type", operType.toString());
	}

	@Override
	protected String getActionName() {
		return "ReportStatus";
	}

	@Override
	public ReportStatusData getModel() {
		return model;
	}

}
