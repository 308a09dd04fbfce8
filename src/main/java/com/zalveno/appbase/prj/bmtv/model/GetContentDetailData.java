package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Details of a content (body: list, recommends, related).
 */
public class GetContentDetailData extends ModelBase {

    private ArrayList<Content> contents = new ArrayList<Content>();
    private ArrayList<GetContentListData.Content> recommends = new ArrayList<GetContentListData.Content>();
    private ArrayList<GetContentListData.Content> relatedContents = new ArrayList<GetContentListData.Content>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONObject body = obj.optJSONObject("response").optJSONObject("body");
        JSONArray list = body.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            Content content = new Content();
            if (content.parseJson(list.optJSONObject(i))) {
                contents.add(content);
            }
        }
        GetContentListData.addContents(recommends, body.optJSONArray("recommends"));
        GetContentListData.addContents(relatedContents, body.optJSONArray("related"));
        return true;
    }

    public ArrayList<Content> getContents() {
        return contents;
    }

    public List<GetContentListData.Content> getRecommends() {
        return recommends;
    }

    public List<GetContentListData.Content> getRelatedContents() {
        return relatedContents;
    }

    public static class Content extends GetContentListData.Content {

        /** A price of one definition. */
        public static class Fee {
            private final JSONObject json;

            Fee(JSONObject json) {
                this.json = json;
            }

            public String getFeeId() {
                return json.optString("feeid");
            }

            public String getPrice() {
                return json.optString("price");
            }

            public String getPriceType() {
                return json.optString("pricetype");
            }

            public String getRateId() {
                return json.optString("rateid");
            }

            public String getRateName() {
                return json.optString("ratename");
            }
        }

        public List<Fee> getFees() {
            List<Fee> fees = new ArrayList<Fee>();
            JSONArray array = data.optJSONArray("fees");
            for (int i = 0; array != null && i < array.length(); i++) {
                fees.add(new Fee(array.optJSONObject(i)));
            }
            return fees;
        }

        public String getActors() {
            return str("actors");
        }

        public String getDirectors() {
            return str("directors");
        }

        public int getTotalSeries() {
            return data.optInt("totalseries");
        }

        public int getCurrentSeries() {
            return data.optInt("currentseries");
        }
    }
}
