package com.zalveno.qdguanghan.data;

import android.content.Context;
import android.os.Handler;

import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.SearchContentListData;
import com.zalveno.appbase.prj.bmtv.protocol.SearchContentList;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.db.ResultContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends searches and keeps the results of the last one answered.
 */
public class SearchDataManager {
    private final List<ResultContent> results = new ArrayList<ResultContent>();

    public void requestSearch(Context context, Handler handler, String keyword, int searchType) {
        new SearchContentList(context, Config.getInstance()).setKeyword(keyword).setSearchType(searchType).start(handler);
    }

    public void setSearchData(SearchContentListData data) {
        results.clear();
        if (data != null) {
            for (GetContentListData.Content content : data.getContents()) {
                results.add(ResultContent.of(content));
            }
        }
    }

    /** The last search's results, whichever result view (tag) asks. */
    public List<ResultContent> getResults(String tag) {
        return results;
    }
}
