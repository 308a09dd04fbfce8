package com.zalveno.qdguanghan.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.qdguanghan.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A history or favourite record: a copy of the content it was made from plus the record type
 * ("history", "favorite") and play state. Kept as a row of ZlDb's "HFRecord" table.
 */
public class HFRecordContent extends GetSaleDetailData.Content {

    /** A record of the content (its fields copied) under the record type. */
    public static HFRecordContent fromContent(String recordType, ContentBase content) {
        HFRecordContent record = new HFRecordContent();
        try {
            if (content.getJson() != null) {
                record.parseJson(new JSONObject(content.getJson().toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        record.setId(content.getId());
        record.setName(content.getName());
        record.setTitle(content.getTitle());
        record.setContentType(content.getContentType());
        record.setRecordType(recordType);
        return record;
    }

    public static HFRecordContent fromSaleContent(String recordType, ContentBase content) {
        return fromContent(recordType, content);
    }

    public static HFRecordContent create(String recordType, ContentBase content) {
        return fromContent(recordType, content);
    }

    @Override
    public void addSchemaColumns(ArrayList<String> columns) {
        super.addSchemaColumns(columns);
        columns.add("record_type TEXT");
        columns.add("content_id TEXT");
        columns.add("json TEXT");
    }

    @Override
    public void readFromCursor(Cursor cursor) {
        super.readFromCursor(cursor);
        try {
            parseJson(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillTimestamps(ContentValues values) {
        super.fillTimestamps(values);
        values.put("record_type", getRecordType());
        values.put("content_id", getId());
        values.put("json", data.toString());
    }

    /** Plays the record again: a shop item opens its detail; others ask for their play url, which
     * the opening screen (an IAppBaseCallback) receives with this record as the content. */
    public void open(Context context) {
        if (getContentType() == ContentType.SHOP) {
            Intent intent = new Intent().setClassName(context, "com.zalveno.qdguanghan.activity.ShopDetailActivityV2");
            context.startActivity(intent.putExtra("contentid", getId()));
        } else if (context instanceof IAppBaseCallback) {
            GetContentTVPlayUrl protocol = new GetContentTVPlayUrl(context, Config.getProtocolConfig());
            protocol.setContentId(getId());
            protocol.setContent(this);
            protocol.start(new AppBaseHandler((IAppBaseCallback) context));
        }
    }

    /** The title, or the name for records made without one. */
    @Override
    public String getTitle() {
        return TextUtils.isEmpty(super.getTitle()) ? getName() : super.getTitle();
    }

    public String getTypeName() {
        return getContentType().name();
    }

    /** When the record was last written (ms). */
    public long getRecordTime() {
        return getDateModified();
    }

    public String getRecordType() {
        return data.optString("recordtype");
    }

    public void setRecordType(String recordType) {
        put("recordtype", recordType);
    }

    public void setContentId(String contentId) {
        setId(contentId);
    }

    public void setContentName(String contentName) {
        setName(contentName);
    }

    public String getIconUrl() {
        return getSquareIconUrl();
    }

    public void setImageUrl(String imageUrl) {
        put("imageurl", imageUrl);
    }

    public void setUrl(String url) {
        put("url", url);
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public void setExtra1(String extra) {
        put("extra1", extra);
    }

    public void setExtra2(String extra) {
        put("extra2", extra);
    }

    public void setExtra3(String extra) {
        put("extra3", extra);
    }

    public void setChannelExtra(String extra) {
        put("channelextra", extra);
    }

    public void setPlayType(String playType) {
        put("playtype", playType);
    }

    public void setDuration(String duration) {
        put("duration", duration);
    }

    /** The play position reached (as saved by setProgress). */
    public void setProgress(String progress) {
        put("progress", progress);
    }

    public String getSavedPosition() {
        return data.optString("progress");
    }
}
