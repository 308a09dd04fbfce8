/*
 * Parses a program detail response: after the envelope check, the "data" object supplies a
 * "program" object, a "tag" array and a "recommend" array, and each is handed to its nested model.
 * Program also maps its fields to and from a database row through ContentValues, a Cursor and a
 * schema column list, and all three must name the same columns. Each Tag parses its own "source"
 * array into Source entries. The tag and recommend lists grow with every parse and are never
 * cleared.
 */
package com.zalveno.appbase.prj.programinfo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalveno.appbase.prj.Model;
import com.zalveno.appbase.prj.programinfo.protocol.ProgramInfoProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramInfoData extends ModelBase {

    /**
     * Program columns use the JSON key names, except that programId is stored under "id".
     */
    public static class Program extends Model {
        public interface Fields extends Model.Fields {
        }

        /**
         * The defaults of -1 and "" hold only before parsing; parseJson's optInt and optString
         * turn missing keys into 0 and "" instead.
         */
        private String actor = "";
        private int clickNum = -1;
        private String cpCode = "";
        private String description = "";
        private String director = "";
        private String engname = "";
        private int programId = -1;
        private int isFree = -1;
        private String language = "";
        private int module = -1;
        private String name = "";
        private int nodeId = -1;
        private String picUrl = "";
        private String pubtime = "";
        private int rateType = -1;
        private String region = "";
        private int showType = -1;
        private int totalServal = -1;
        private String viewPoint = "";
        private String year = "";

        @Override
        public void fillTimestamps(ContentValues values) {
            super.fillTimestamps(values);
            values.put("actor", this.actor);
            values.put("clickNum", this.clickNum);
            values.put("cpCode", this.cpCode);
            values.put("description", this.description);
            values.put("director", this.director);
            values.put("engname", this.engname);
            values.put("id", this.programId);
            values.put("isFree", this.isFree);
            values.put("language", this.language);
            values.put("module", this.module);
            values.put("name", this.name);
            values.put("nodeId", this.nodeId);
            values.put("picUrl", this.picUrl);
            values.put("pubtime", this.pubtime);
            values.put("rateType", this.rateType);
            values.put("region", this.region);
            values.put("showType", this.showType);
            values.put("totalServal", this.totalServal);
            values.put("viewPoint", this.viewPoint);
            values.put("year", this.year);
        }

        @Override
        public void readFromCursor(Cursor c) {
            super.readFromCursor(c);
            // getColumnIndex returns -1 for a column the cursor lacks, so the query must select
            // every column listed in addSchemaColumns.
            this.actor = c.getString(c.getColumnIndex("actor"));
            this.clickNum = c.getInt(c.getColumnIndex("clickNum"));
            this.cpCode = c.getString(c.getColumnIndex("cpCode"));
            this.description = c.getString(c.getColumnIndex("description"));
            this.director = c.getString(c.getColumnIndex("director"));
            this.engname = c.getString(c.getColumnIndex("engname"));
            // The "id" column fills programId, matching what fillTimestamps writes.
            this.programId = c.getInt(c.getColumnIndex("id"));
            this.isFree = c.getInt(c.getColumnIndex("isFree"));
            this.language = c.getString(c.getColumnIndex("language"));
            this.module = c.getInt(c.getColumnIndex("module"));
            this.name = c.getString(c.getColumnIndex("name"));
            this.nodeId = c.getInt(c.getColumnIndex("nodeId"));
            this.picUrl = c.getString(c.getColumnIndex("picUrl"));
            this.pubtime = c.getString(c.getColumnIndex("pubtime"));
            this.rateType = c.getInt(c.getColumnIndex("rateType"));
            this.region = c.getString(c.getColumnIndex("region"));
            this.showType = c.getInt(c.getColumnIndex("showType"));
            this.totalServal = c.getInt(c.getColumnIndex("totalServal"));
            this.viewPoint = c.getString(c.getColumnIndex("viewPoint"));
            this.year = c.getString(c.getColumnIndex("year"));
        }

        @Override
        public void addSchemaColumns(ArrayList<String> schemaColumns) {
            // Each entry is a column name followed by its SQL type: NUMERIC for int fields and
            // TEXT for string fields.
            super.addSchemaColumns(schemaColumns);
            schemaColumns.add("actor TEXT");
            schemaColumns.add("clickNum NUMERIC");
            schemaColumns.add("cpCode TEXT");
            schemaColumns.add("description TEXT");
            schemaColumns.add("director TEXT");
            schemaColumns.add("engname TEXT");
            schemaColumns.add("id NUMERIC");
            schemaColumns.add("isFree NUMERIC");
            schemaColumns.add("language TEXT");
            schemaColumns.add("module NUMERIC");
            schemaColumns.add("name TEXT");
            schemaColumns.add("nodeId NUMERIC");
            schemaColumns.add("picUrl TEXT");
            schemaColumns.add("pubtime TEXT");
            schemaColumns.add("rateType NUMERIC");
            schemaColumns.add("region TEXT");
            schemaColumns.add("showType NUMERIC");
            schemaColumns.add("totalServal NUMERIC");
            schemaColumns.add("viewPoint TEXT");
            schemaColumns.add("year TEXT");
        }

        public void bindTo(ProgramInfoData holder) {

        }

        @Override
        public boolean parseJson(JSONObject json) {
            // Fields are read only when the base check passes; otherwise every field keeps its
            // prior value and false is returned.
            if (super.parseJson(json)) {
                this.actor = json.optString("actor");
                this.clickNum = json.optInt("clickNum");
                this.cpCode = json.optString("cpCode");
                this.description = json.optString("description");
                this.director = json.optString("director");
                this.engname = json.optString("engname");
                this.programId = json.optInt("id");
                this.isFree = json.optInt("isFree");
                this.language = json.optString("language");
                this.module = json.optInt("module");
                this.name = json.optString("name");
                this.nodeId = json.optInt("nodeId");
                this.picUrl = json.optString("picUrl");
                this.pubtime = json.optString("pubtime");
                this.rateType = json.optInt("rateType");
                this.region = json.optString("region");
                this.showType = json.optInt("showType");
                this.totalServal = json.optInt("totalServal");
                this.viewPoint = json.optString("viewPoint");
                this.year = json.optString("year");
                return true;
            }
            return false;
        }

    }

    /**
     * Each recommend entry reads its own code field through ModelBase.
     */
    public static class Recommend extends ModelBase {

        @Override
        public boolean parseJson(JSONObject json) {
            // ModelBase's check runs first, so a failed base parse returns false before any field
            // is read.
            if (super.parseJson(json)) {
                String jsonurl = json.optString("jsonurl");
                String name = json.optString("name");
                String picUrl = ProgramInfoData.withHttpPrefix(json.optString("picUrl"));
                String viewPoint = json.optString("viewPoint");
                return true;
            }
            return false;
        }
    }

    /**
     * A tag entry that holds the Source items from its "source" array.
     */
    public static class Tag extends ModelBase {
        public static class Source extends ModelBase {

            @Override
            public boolean parseJson(JSONObject json) {
                // ModelBase's check runs first, so a failed base parse returns false before any
                // field is read.
                if (super.parseJson(json)) {
                    String fileName = json.optString("fileName");
                    String cdn = json.optString("cdn");
                    int length = json.optInt("length");
                    int size = json.optInt("size");
                    int fileId = json.optInt("fileId");
                    int startTime = json.optInt("startTime");
                    int endTime = json.optInt("endTime");
                    int ppvId = json.optInt("ppvId");
                    return true;
                }
                return false;
            }

            public void bindTag(Tag tag) {

            }
        }

        /**
         * Filled only by parseJson, which appends to it on every call.
         */
        private ArrayList<Source> sources = new ArrayList<Source>();

        @Override
        public boolean parseJson(JSONObject json) {
            if (super.parseJson(json)) {
                int rate = json.optInt("rate");
                String tag = json.optString("tag");
                JSONArray array = json.optJSONArray("source");
                // The null check in the loop condition makes a missing or non-array "source"
                // produce no entries.
                for (int i = 0; array != null && i < array.length(); ++i) {
                    Source source = new Source();
                    // The Source's parse result is not checked, so the entry is added even when
                    // its parse fails.
                    source.parseJson(array.optJSONObject(i));
                    source.bindTag(this);
                    this.sources.add(source);
                }
                return true;
            }
            return false;
        }

        public void bindTo(ProgramInfoData holder) {

        }
    }

    /**
     * All three are created once per instance; program is parsed in place, while tags and
     * recommends keep the entries from earlier parseJson calls.
     */
    private ArrayList<Recommend> recommends = new ArrayList<Recommend>();
    private ArrayList<Tag> tags = new ArrayList<Tag>();
    private Program program = new Program();

    private static String withHttpPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.contains("http://") && !url.contains("https://")) {
            return "http://" + ProgramInfoProtocol.host + url;
        }
        return url;
    }

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            // A "data" value that is not a JSON object is treated like an absent one.
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                // The program's parse result is ignored, so this method's result does not depend
                // on it.
                program.parseJson(dataJson.optJSONObject("program"));
                program.bindTo(this);

                // tag是一个数组, recommend是一个数组
                JSONArray array = dataJson.optJSONArray("tag");
                if (array != null) {
                    final int size = array.length();
                    for (int i = 0; i < size; ++i) {
                        Tag tag = new Tag();
                        JSONObject jsonObject = array.optJSONObject(i);
                        // A tag whose parse fails is still added, holding whatever it had read.
                        tag.parseJson(jsonObject);
                        tag.bindTo(this);
                        this.tags.add(tag);
                    }
                }

                array = dataJson.optJSONArray("recommend");
                if (array != null) {
                    final int size = array.length();
                    for (int i = 0; i < size; ++i) {
                        Recommend recommend = new Recommend();
                        // A non-object array item makes optJSONObject return null, and that null
                        // is passed to Recommend.parseJson as is.
                        recommend.parseJson(array.optJSONObject(i));
                        this.recommends.add(recommend);
                    }
                }
                // Returns true only when the "data" object exists; without it the envelope's code
                // is still stored, but false is returned.
                return true;
            }
        }
        return false;
    }

}
