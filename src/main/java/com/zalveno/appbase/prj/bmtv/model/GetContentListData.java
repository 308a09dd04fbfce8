package com.zalveno.appbase.prj.bmtv.model;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of contents (body: totalsize, list, extra). Pages are appended; GetContentList clears
 * the list before a first page.
 */
public class GetContentListData extends ModelBase {

    private ArrayList<Content> contents = new ArrayList<Content>();
    private int totalCount = 0;
    private JSONObject extra;

    @Override
    public boolean parseJson(JSONObject obj) {
        return super.parseJson(obj) && parseList(obj.optJSONObject("response").optJSONObject("body"));
    }

    /** Appends the contents of a body or of a menu's embedded contents. */
    boolean parseList(JSONObject body) {
        if (body == null) {
            return false;
        }
        totalCount = body.optInt("totalsize", totalCount);
        extra = body.optJSONObject("extra");
        addContents(contents, body.optJSONArray("list"));
        return true;
    }

    static void addContents(ArrayList<Content> into, JSONArray list) {
        for (int i = 0; list != null && i < list.length(); i++) {
            Content content = new Content();
            if (content.parseJson(list.optJSONObject(i))) {
                into.add(content);
            }
        }
    }

    public void clear() {
        contents.clear();
    }

    public ArrayList<Content> getContents() {
        return contents;
    }

    /** Same as getContents. */
    public ArrayList<Content> getItems() {
        return contents;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public JSONObject getExtra() {
        return extra;
    }

    /** Same as getExtra. */
    public JSONObject getExtraJson() {
        return extra;
    }

    public static class Content extends ContentBase {

        private GetMenuData.Menu menu;

        /** What a content does when opened instead of playing: launches an installed app. */
        public static class Action {
            private final String packageName;

            Action(String packageName) {
                this.packageName = packageName;
            }

            /** True when the app was launched. */
            public boolean perform(Context context) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent == null) {
                    return false;
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        }

        public static class ChangePrice {
            private final JSONObject json;

            ChangePrice(JSONObject json) {
                this.json = json;
            }

            public boolean isEnabled() {
                return json.optBoolean("enabled");
            }

            public String getImageUrl() {
                return json.optString("imageurl");
            }
        }

        public static class PromotionSale {
            private final JSONObject json;

            PromotionSale(JSONObject json) {
                this.json = json;
            }

            public String getType() {
                return json.optString("type");
            }

            public String getOff() {
                return json.optString("off");
            }

            public String getDiscount() {
                return json.optString("discount");
            }

            public String getIconUrl() {
                return json.optString("iconurl");
            }
        }

        /** Named values of a play url answer. */
        public static class DetailInfo {
            private final JSONObject json;

            DetailInfo(JSONObject json) {
                this.json = json;
            }

            public String getValue(String key) {
                return json.optString(key);
            }
        }

        /** Null unless the content names an app package to launch. */
        public Action getAction() {
            String pkg = str("actionpackage");
            return pkg.isEmpty() ? null : new Action(pkg);
        }

        /** The menu a SUBMENU content opens; null for others. */
        public GetMenuData.Menu getMenu() {
            if (menu == null && data.optJSONObject("menu") != null) {
                menu = new GetMenuData.Menu();
                menu.parseJson(data.optJSONObject("menu"));
            }
            return menu;
        }

        public ChangePrice getChangePrice() {
            JSONObject json = data.optJSONObject("changeprice");
            return json == null ? null : new ChangePrice(json);
        }

        public PromotionSale getPromotionSale() {
            JSONObject json = data.optJSONObject("promotionsale");
            return json == null ? null : new PromotionSale(json);
        }

        public String getSubTitle() {
            return str("subtitle");
        }

        public void setSubTitle(String subTitle) {
            put("subtitle", subTitle);
        }

        public String getLinkUrl() {
            return str("linkurl");
        }

        public void setLinkUrl(String linkUrl) {
            put("linkurl", linkUrl);
        }

        public String getImageUrl() {
            return str("imageurl");
        }

        public String getPosterUrl() {
            return str("posterurl");
        }

        public String getCoverUrl() {
            return str("coverurl");
        }

        public String getSmallImageUrl() {
            return str("smallimageurl");
        }

        public String getLargeImageUrl() {
            return str("largeimageurl");
        }

        public String getSquareIconUrl() {
            return str("squareiconurl");
        }

        public String getSuperScriptUrl() {
            return str("superscripturl");
        }

        public String getVideoUrl() {
            return str("videourl");
        }

        public String getVideoUrls() {
            return str("videourls");
        }

        public String getPlayInfo() {
            return str("playinfo");
        }

        public String getPlayParam() {
            return str("playparam");
        }

        public String getTypeInfo() {
            return str("typeinfo");
        }

        public String getExtraInfo() {
            return str("extrainfo");
        }

        public String getSource() {
            return str("source");
        }

        public String getShopId() {
            return str("shopid");
        }

        public int getShopFlag() {
            return data.optInt("shopflag");
        }

        public double getMarkingPrice() {
            return data.optDouble("markingprice", 0);
        }

        public double getRetailPrice() {
            return data.optDouble("retailprice", 0);
        }

        public String getDescription() {
            return str("description");
        }

        /** The play urls of sale and detail contents. */
        public GetSaleDetailData.Content.TvPlayUrlTags getTvPlayUrlTags() {
            return new GetSaleDetailData.Content.TvPlayUrlTags(data.optJSONArray("tvplayurltags"));
        }

        public String getFloatLayerUrl() {
            return str("floatlayerurl");
        }
    }
}
