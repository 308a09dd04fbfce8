package com.zalveno.qdguanghan.data;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.SearchContentListData;
import com.zalveno.appbase.prj.bmtv.protocol.SearchContentList;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.db.ResultContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends searches and keeps the results of the last one answered. The pages of a search come in
 * one after another, each answer asking for the next, into the same list.
 */
public class SearchDataManager {
    /** Two screens of the result grid. */
    private static final int PAGE_SIZE = 12;
    private final List<ResultContent> results = new ArrayList<ResultContent>();
    private SearchContentList request;
    private AppBaseHandler handler;

    public void requestSearch(Context context, AppBaseHandler handler, String keyword, int searchType) {
        this.handler = handler;
        request = new SearchContentList(context, Config.getInstance()).setKeyword(keyword).setSearchType(searchType);
        request.setPageSize(PAGE_SIZE);
        request.start(handler);
    }

    public void setSearchData(SearchContentListData data) {
        results.clear();
        if (data != null) {
            for (GetContentListData.Content content : data.getContents()) {
                results.add(ResultContent.of(content));
            }
            if (request != null && data == request.getData() && request.hasMorePages()) {
                request.loadNextPage(handler);
            }
        }
    }

    /** The last search's results, whichever result view (tag) asks. */
    public List<ResultContent> getResults(String tag) {
        return results;
    }
}
