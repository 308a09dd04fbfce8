/*
 * Describes a menu-list request: the URL is the configured base URL plus a fixed path, the
 * parameters carry the role id, and the response model is one MenuListData object.
 */
package com.zalveno.appbase.prj.gochinatv.protocol;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.gochinatv.model.MenuListData;

import java.util.Map;

public class MenuList extends ProtocolBase {

	private int roleId;
	private MenuListData data = new MenuListData();

	public MenuList(IProtocolConfig config, int roleId) {
		super(config);
		this.roleId = roleId;
	}

	@Override
	public IModel getModel() {
		return data;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		// roleId is sent as its decimal string, so 7 becomes "7".
		params.put("roleId", String.valueOf(roleId));
		return params;
	}
	
	@Override
	public String getUrl() {
		return getConfig().getBaseUrl() + "/menu/menuList";
	}
	
	@Override
	public int getHttpMethod() {
		return 1;
	}
	
}
