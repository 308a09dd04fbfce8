package com.zalveno.qdguanghan.db;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;

/**
 * One search result: the found content's fields, with its type, licence flag and play url.
 */
public class ResultContent extends GetSaleDetailData.Content {

    public static ResultContent of(ContentBase content) {
        ResultContent result = new ResultContent();
        result.parseJson(content.getJson());
        return result;
    }

    public ContentType getType() {
        return getContentType();
    }

    /** 1: the item opens its detail page even when it has a video. */
    public int getLicenseFlag() {
        return data.optInt("licenseflag");
    }

    /** The item's video, "" when it has none. */
    public String getPlayUrl() {
        return getVideoUrl();
    }
}
