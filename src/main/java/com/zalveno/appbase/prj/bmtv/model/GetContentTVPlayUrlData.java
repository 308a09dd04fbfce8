package com.zalveno.appbase.prj.bmtv.model;

import org.json.JSONObject;

/**
 * The play url of a content (body: playinfo.url and detailinfo, whose "playInfo" value is a JSON
 * text with the playUrl).
 */
public class GetContentTVPlayUrlData extends ModelBase {

    private PlayInfo playInfo;
    private GetContentListData.Content.DetailInfo detailInfo;

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONObject body = obj.optJSONObject("response").optJSONObject("body");
        JSONObject play = body.optJSONObject("playinfo");
        playInfo = play == null ? null : new PlayInfo(play.optString("url"));
        JSONObject detail = body.optJSONObject("detailinfo");
        detailInfo = detail == null ? null : new GetContentListData.Content.DetailInfo(detail);
        return true;
    }

    public static class PlayInfo {
        private final String url;

        PlayInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        /** Same as getUrl. */
        public String getPlayUrl() {
            return url;
        }
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    /** Same as getPlayInfo. */
    public PlayInfo getPlayData() {
        return playInfo;
    }

    /** Same as getPlayInfo. */
    public PlayInfo getPlayUrlInfo() {
        return playInfo;
    }

    public GetContentListData.Content.DetailInfo getDetailInfo() {
        return detailInfo;
    }
}
