package com.zalveno.appbase.prj.bmtv.protocol;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.SearchContentListData;

import java.util.Map;

/**
 * Contents matching a keyword, page by page; searchtype 1 for typed text, 0 for a hot word. Later
 * pages are appended to the same model; copies share it.
 */
public class SearchContentList extends ProtocolListBase {

	private SearchContentListData model = new SearchContentListData();
	private String keyword = "";
	private int searchType = 1;

	public SearchContentList(Context context, IProtocolConfig config) {
		super(context, config);
	}

	public SearchContentList(SearchContentList protocol) {
		super(protocol);
		model = protocol.model;
		keyword = protocol.keyword;
		searchType = protocol.searchType;
	}

	@Override
	public SearchContentListData getModel() {
		return model;
	}

	@Override
	public SearchContentListData getData() {
		return model;
	}

	@Override
	protected void fillParams(Map<String, String> params) {
		params.put("keyword", keyword);
		params.put("searchtype", String.valueOf(searchType));
		super.fillParams(params);
	}

	@Override
	protected String getActionName() {
		return "SearchContentList";
	}

	@Override
	public ProtocolListBase copy() {
		return new SearchContentList(this);
	}

	@Override
	public int getTotalCount() {
		return model.getTotalCount();
	}

	public String getKeyword() {
		return keyword;
	}

	public SearchContentList setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public SearchContentList setSearchType(int searchType) {
		this.searchType = searchType;
		return this;
	}
}
