package com.zalveno.qdguanghan.data;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.db.IRecord;
import com.zalveno.appbase.db.Table;
import com.zalveno.qdguanghan.db.ZlDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Play history ("history") and favourites ("favorite"), kept in ZlDb's "HFRecord" table, one
 * record per type and content id.
 */
public class HFRecordManager {
    private static final String WHERE = "record_type=? AND content_id=?";

    private interface Work<T> {
        T run(Table table);
    }

    /** Runs on the records table of the app's database, closed again afterwards. */
    private static synchronized <T> T withTable(Context context, Work<T> work) {
        ZlDb db = new ZlDb(context.getApplicationContext());
        try {
            return work.run(db.getTable("HFRecord"));
        } finally {
            db.close();
        }
    }

    /** Stores the record; an existing one of the same type and id is replaced only when update. */
    public static void addRecord(Context context, HFRecordContent record, boolean update) {
        String[] args = {record.getRecordType(), record.getId()};
        withTable(context, table -> {
            if (update || table.query(WHERE, args).isEmpty()) {
                table.insertOrUpdate(record, WHERE, args);
            }
            return null;
        });
    }

    public static void addRecord(Context context, HFRecordContent record) {
        addRecord(context, record, true);
    }

    public static void add(Context context, HFRecordContent record) {
        addRecord(context, record);
    }

    public static void saveRecord(Context context, HFRecordContent record, boolean update) {
        addRecord(context, record, update);
    }

    public static boolean hasRecord(Context context, String recordType, String contentId) {
        return withTable(context, table -> !table.query(WHERE, new String[]{recordType, contentId}).isEmpty());
    }

    public static boolean exists(Context context, String recordType, String contentId) {
        return hasRecord(context, recordType, contentId);
    }

    public static boolean contains(Context context, String recordType, String contentId) {
        return hasRecord(context, recordType, contentId);
    }

    public static void deleteRecord(Context context, HFRecordContent record) {
        withTable(context, table -> table.delete(WHERE, new String[]{record.getRecordType(), record.getId()}));
    }

    public static void remove(Context context, HFRecordContent record) {
        deleteRecord(context, record);
    }

    public static void clearRecords(Context context, String recordType) {
        withTable(context, table -> table.delete("record_type=?", new String[]{recordType}));
    }

    /** The records of a type, newest first; a non-empty contentType keeps only that type's code. */
    public static List<HFRecordContent> getRecords(Context context, String recordType, String contentType) {
        List<? extends IRecord> rows = withTable(context, table -> table.query("record_type=?", new String[]{recordType}));
        List<HFRecordContent> records = new ArrayList<HFRecordContent>();
        for (IRecord row : rows) {
            HFRecordContent r = (HFRecordContent) row;
            if (TextUtils.isEmpty(contentType) || contentType.equals(r.getContentType().toString())) {
                records.add(r);
            }
        }
        Collections.sort(records, (a, b) -> a.getRecordTime() != b.getRecordTime()
                ? Long.compare(b.getRecordTime(), a.getRecordTime()) : Long.compare(b.getRecordId(), a.getRecordId()));
        return records;
    }

    /** The history record of a content, or null. */
    public static HFRecordContent findByContentId(Context context, String contentId) {
        List<? extends IRecord> rows = withTable(context, table -> table.query(WHERE, new String[]{"history", contentId}));
        return rows.isEmpty() ? null : (HFRecordContent) rows.get(0);
    }
}
