/*
 * Turns a live programme-guide response into a list of EPG entries. ModelBase first checks the
 * response envelope, then each element of body.list is parsed into an EPG and kept only if that
 * parse succeeds. getEpgs returns the live list, which one instance reuses across parses.
 */
package com.zalveno.appbase.prj.bmtv.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLiveEPGListData extends ModelBase {

    /**
     * Emptied only once a list array is found, so a response without one keeps the earlier
     * entries.
     */
    private List<EPG> epgs = new ArrayList<>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }

        JSONObject response = obj.optJSONObject("response");
        JSONObject body = response.optJSONObject("body");

        int totalsize = body.optInt("totalsize");
        JSONArray list = body.optJSONArray("list");
        if (list == null) {
            return false;
        }
        this.epgs.clear();

        for (int i = 0, size = list.length(); i < size; ++i) {
            EPG epg = new EPG();
            // A non-object element gives null from optJSONObject, which EPG.parseJson rejects, so
            // it is skipped: for [{...}, 5, {...}] two entries are kept.
            if (epg.parseJson(list.optJSONObject(i))) {
                this.epgs.add(epg);
            }
        }
        return true;
    }


    public List<EPG> getEpgs() {
        return epgs;
    }


    public static class EPG extends ModelBase {

        private String id;
        private String title;
        private String beginTime;
        private String endTime;
        private String contentId;
        private String saleId;


        /**
         * Skips the base parse, so only null input fails; missing keys leave the fields as empty
         * strings.
         */
        @Override
        public boolean parseJson(JSONObject obj) {
            if (obj == null) {
                return false;
            }
            id = obj.optString("id");
            title = obj.optString("title");
            beginTime = obj.optString("begintime");
            endTime = obj.optString("endtime");
            long duration = obj.optLong("duration");
            saleId = obj.optString("saleno");
            double saleprice = obj.optDouble("saleprice");


            contentId = obj.optString("contentId");
            return true;
        }

        public String getBeginTime() {
            return beginTime;
        }


        public String getEndTime() {
            return endTime;
        }


        public String getId() {
            return id;
        }


        public String getContentId() {
            return contentId;
        }


        public String getTitle() {
            return title;
        }

        /** The sale item on show during the programme. */
        public String getSaleId() {
            return saleId;
        }
    }

}
