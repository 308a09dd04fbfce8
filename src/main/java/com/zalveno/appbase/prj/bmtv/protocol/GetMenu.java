/*
 * Sends a GetMenu request with a menu id and a contents value and keeps the reply in a GetMenuData
 * model.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

import java.util.Map;

public class GetMenu extends ProtocolBase {

	private String menuId = null;
	private String contents = null;
	private GetMenuData model = new GetMenuData();

	public GetMenu(Context context, IProtocolConfig config) {
		super(context, config);
	}

	@Override
	public GetMenuData getModel() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		// Both fields start as null and are put into the map as they stand if their setters were
		// never called.
		params.put("menuid", menuId);
		params.put("contents", contents);
	}

	@Override
	protected String getActionName() {
		return "GetMenu";
	}

	public GetMenu setMenuId(String menuid) {
		this.menuId = menuid;
		return this;
	}

	public GetMenu setContents(String contents) {
		this.contents = contents;
		return this;
	}

}
