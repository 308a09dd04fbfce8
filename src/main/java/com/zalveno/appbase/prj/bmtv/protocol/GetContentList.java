package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

import java.util.Map;

/**
 * Contents of a menu (menuid, with its child menus if includechildren) or one content by id
 * (contentid), page by page. Later pages are appended to the same model; copies share it.
 */
public class GetContentList extends ProtocolListBase {

	private GetContentListData model;
	private String menuId;
	private String contentId = "";
	private boolean includeChildren;
	private boolean subjectMode;
	private Handler listener;

	public GetContentList(Context context, IProtocolConfig config) {
		this(context, config, new GetContentListData());
	}

	/** Loads into the given model, e.g. a menu's contents. */
	public GetContentList(Context context, IProtocolConfig config, GetContentListData model) {
		super(context, config);
		this.model = model;
	}

	public GetContentList(GetContentList protocol) {
		super(protocol);
		model = protocol.model;
		menuId = protocol.menuId;
		contentId = protocol.contentId;
		includeChildren = protocol.includeChildren;
		subjectMode = protocol.subjectMode;
	}

	@Override
	public GetContentListData getModel() {
		return model;
	}

	@Override
	public GetContentListData getData() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("menuid", menuId);
		if (!TextUtils.isEmpty(contentId)) {
			params.put("contentid", contentId);
		}
		if (includeChildren) {
			params.put("includechildren", "1");
		}
		if (subjectMode) {
			params.put("subject", "1");
		}
		super.fillParams(params);
	}

	@Override
	protected String getActionName() {
		return "GetContentList";
	}

	@Override
	public void parseResponse(String response) {
		// A first page replaces what the model holds.
		if (pageNo <= 1) {
			model.clear();
		}
		super.parseResponse(response);
	}

	@Override
	public ProtocolListBase copy() {
		return new GetContentList(this);
	}

	@Override
	public int getTotalCount() {
		return model.getTotalCount();
	}

	public GetContentList setMenuId(String menuId) {
		this.menuId = menuId;
		return this;
	}

	public GetContentList setContentId(String contentId) {
		this.contentId = contentId;
		return this;
	}

	public String getContentId() {
		return contentId;
	}

	/** Also the contents of the menu's child menus. */
	public GetContentList setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
		return this;
	}

	/** The menu is a subject: its layout extra comes with the contents. */
	public GetContentList setSubjectMode(boolean subjectMode) {
		this.subjectMode = subjectMode;
		return this;
	}

	/** Same as execute. */
	public void send(AppBaseHandler handler) {
		execute(handler);
	}

	/** Starts the request; its results go to the listener. */
	public void setListener(Handler listener) {
		this.listener = listener;
		start(listener);
	}

	/** Keeps the listener without starting a request. */
	public void attachListener(Handler listener) {
		this.listener = listener;
	}

	public boolean isListenerAttached() {
		return listener != null;
	}
}
