package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ads (body: list). An ad's id is its slot (e.g. "51" the loading screen, "53"/"60" the top
 * bar, "57" live playback, "58" the service phone text); its type is "55" for an image ad and "56"
 * for a video ad.
 */
public class GetADsData extends ModelBase {

    private List<Content> contents = new ArrayList<Content>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONArray list = obj.optJSONObject("response").optJSONObject("body").optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            Content content = new Content();
            if (content.parseJson(list.optJSONObject(i))) {
                contents.add(content);
            }
        }
        return true;
    }

    public List<Content> getContents() {
        return contents;
    }

    /** The ad of a slot, or null. */
    public Content getContent(String id) {
        for (Content content : contents) {
            if (content.getId().equals(id)) {
                return content;
            }
        }
        return null;
    }

    /** Same as getContent. */
    public Content findContent(String id) {
        return getContent(id);
    }

    /** Same as getContent. */
    public Content getContentByPosition(String id) {
        return getContent(id);
    }

    /** The first ad shown beside contents of a type (ContentType code), or null. */
    public Content getAdByType(String contentType) {
        for (Content content : contents) {
            if (content.str("contenttype").equals(contentType)) {
                return content;
            }
        }
        return null;
    }

    public static class Content extends JsonModel {

        public String getId() {
            return str("id");
        }

        public String getName() {
            return str("name");
        }

        public String getTitle() {
            return str("title");
        }

        public String getType() {
            return str("type");
        }

        public String getImageUrl() {
            return str("imageurl");
        }

        public String getLinkUrl() {
            return str("linkurl");
        }

        /** A page shown with the ad (e.g. a web page). */
        public String getUrl() {
            return str("url");
        }

        public String getText() {
            return str("text");
        }

        /** The video of a video ad, for GetContentTVPlayUrl. */
        public String getContentTVCode() {
            return str("contenttvcode");
        }
    }
}
