package com.zalveno.appbase.prj.bmtv.model;

/**
 * What every content item has: id, name, title and type.
 */
public class ContentBase extends JsonModel {

    /** Content types; toString gives the numeric code the server uses. */
    public enum ContentType {
        UNKNOWN(0), SHOP(1), VIDEO(2), MOVIE(3), TV(4), SHOW(5), MUSIC(6), NEWS(7), URL(8), PIC(9),
        AD(10), SUBMENU(11), LIVE(12), AUTO_RECOMMEND(13), NEW_LIVE(14), LIVECHANNEL(15), IQIYI(16),
        EMPTY(17),
        // entries of the personal page
        LOGIN(101), HISTORY_MORE(102), FAV_MORE(103), HISTORY_EMPTY(104), FAV_EMPTY(105), ABOUT(106),
        ADDRESS(107), FEED_BACK(108);

        private final int code;

        ContentType(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return String.valueOf(code);
        }

        /** The type of a code; UNKNOWN for any other text. */
        public static ContentType fromString(String code) {
            for (ContentType type : values()) {
                if (type.toString().equals(code)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public String getId() {
        return str("id");
    }

    public void setId(String id) {
        put("id", id);
    }

    public String getName() {
        return str("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getTitle() {
        return str("title");
    }

    public void setTitle(String title) {
        put("title", title);
    }

    public ContentType getContentType() {
        return ContentType.fromString(str("contenttype"));
    }

    public void setContentType(ContentType type) {
        put("contenttype", type.toString());
    }
}
