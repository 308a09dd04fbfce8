package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sale item (body: content) with its series, the sale items beside it and related contents.
 */
public class GetSaleDetailData extends ModelBase {

    private Content content;
    private ArrayList<GetContentListData.Content> seriesList = new ArrayList<GetContentListData.Content>();
    private ArrayList<GetContentListData.Content> contentList = new ArrayList<GetContentListData.Content>();
    private ArrayList<GetContentListData.Content> relatedContents = new ArrayList<GetContentListData.Content>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        JSONObject body = obj.optJSONObject("response").optJSONObject("body");
        Content c = new Content();
        content = c.parseJson(body.optJSONObject("content")) ? c : null;
        GetContentListData.addContents(seriesList, body.optJSONArray("serieslist"));
        GetContentListData.addContents(contentList, body.optJSONArray("contentlist"));
        GetContentListData.addContents(relatedContents, body.optJSONArray("related"));
        return true;
    }

    public Content getContent() {
        return content;
    }

    public ArrayList<GetContentListData.Content> getSeriesList() {
        return seriesList;
    }

    public ArrayList<GetContentListData.Content> getContentList() {
        return contentList;
    }

    public ArrayList<GetContentListData.Content> getRelatedContents() {
        return relatedContents;
    }

    public static class Content extends GetContentListData.Content {

        /** Play urls grouped by definition (tag), each with its series. */
        public static class TvPlayUrlTags {
            private final List<Tag> tags = new ArrayList<Tag>();

            public TvPlayUrlTags(JSONArray array) {
                for (int i = 0; array != null && i < array.length(); i++) {
                    tags.add(new Tag(array.optJSONObject(i)));
                }
            }

            public List<Tag> getTags() {
                return tags;
            }

            /** The tag of a definition code, or null. */
            public Tag getTag(int code) {
                for (Tag tag : tags) {
                    if (tag.getCode() == code) {
                        return tag;
                    }
                }
                return null;
            }

            /** Same as getTag. */
            public Tag findTag(int code) {
                return getTag(code);
            }

            public static class Tag {
                private final JSONObject json;
                private final List<Serie> series = new ArrayList<Serie>();

                Tag(JSONObject json) {
                    this.json = json;
                    JSONArray array = json.optJSONArray("series");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        series.add(new Serie(array.optJSONObject(i)));
                    }
                }

                /** The definition code. */
                public int getCode() {
                    return json.optInt("code");
                }

                /** Same as getCode. */
                public int getId() {
                    return getCode();
                }

                /** Same as getCode. */
                public int getIndex() {
                    return getCode();
                }

                public String getName() {
                    return json.optString("name");
                }

                public List<Serie> getSeries() {
                    return series;
                }

                public static class Serie {
                    private final JSONObject json;

                    Serie(JSONObject json) {
                        this.json = json;
                    }

                    public String getId() {
                        return json.optString("id");
                    }

                    public int getIndex() {
                        return json.optInt("index");
                    }

                    public String getPlayUrl() {
                        return json.optString("playurl");
                    }

                    /** Same as getPlayUrl. */
                    public String getUrl() {
                        return getPlayUrl();
                    }
                }
            }
        }

        public static class Pic {
            private final String url;

            Pic(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class PayType {
            private final JSONObject json;

            PayType(JSONObject json) {
                this.json = json;
            }

            public int getQrCodeFlag() {
                return json.optInt("qrcodeflag");
            }

            public int getPayMode() {
                return json.optInt("paymode");
            }

            public String getQrCodeUrl() {
                return json.optString("qrcodeurl");
            }
        }

        public static class Provider {
            private final String name;

            Provider(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

        public List<Pic> getPics() {
            List<Pic> pics = new ArrayList<Pic>();
            JSONArray array = data.optJSONArray("pics");
            for (int i = 0; array != null && i < array.length(); i++) {
                pics.add(new Pic(array.optString(i)));
            }
            return pics;
        }

        public List<PayType> getPayTypes() {
            List<PayType> types = new ArrayList<PayType>();
            JSONArray array = data.optJSONArray("paytypes");
            for (int i = 0; array != null && i < array.length(); i++) {
                types.add(new PayType(array.optJSONObject(i)));
            }
            return types;
        }

        public Provider getProvider() {
            return new Provider(str("provider"));
        }

        public String getProviderCode() {
            return str("providercode");
        }

        public String getGoodsNo() {
            return str("goodsno");
        }

        public String getGoodsCode() {
            return str("goodscode");
        }

        public float getPrice() {
            return (float) data.optDouble("price", 0);
        }

        /** Text the server shows instead of the price; may be empty. */
        public String getPriceText() {
            return str("pricetext");
        }

        public float getReferencePrice() {
            return (float) data.optDouble("referenceprice", 0);
        }

        public int getStock() {
            return data.optInt("stock");
        }

        public int getSales() {
            return data.optInt("sales");
        }

        public String getOtherInfo() {
            return str("otherinfo");
        }

        public String getQrCodeUrl() {
            return str("qrcodeurl");
        }

        public boolean hasLocation() {
            return data.has("longitude") && data.has("latitude");
        }

        public long getLongitude() {
            return data.optLong("longitude");
        }

        public long getLatitude() {
            return data.optLong("latitude");
        }
    }
}
