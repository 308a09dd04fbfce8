package com.zalveno.appbase.prj.bmtv.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

/**
 * The answer to GetAreaList; only the envelope is read. Area is a row of the "areas" table of
 * areas_v1.db.
 */
public class GetAreaListData extends ModelBase {

    /** A province (level 1), city (2) or district (3); top areas have parent 0. */
    public static class Area extends Model {
        private int id;
        private int parentId;
        private int level;
        private String name = "";

        @Override
        public void addSchemaColumns(ArrayList<String> columns) {
            super.addSchemaColumns(columns);
            columns.add("area_id INTEGER");
            columns.add("parent_id INTEGER");
            columns.add("level INTEGER");
            columns.add("name TEXT");
        }

        @Override
        public void readFromCursor(Cursor cursor) {
            super.readFromCursor(cursor);
            id = cursor.getInt(cursor.getColumnIndex("area_id"));
            parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
            level = cursor.getInt(cursor.getColumnIndex("level"));
            name = cursor.getString(cursor.getColumnIndex("name"));
        }

        @Override
        public void fillTimestamps(ContentValues values) {
            super.fillTimestamps(values);
            values.put("area_id", id);
            values.put("parent_id", parentId);
            values.put("level", level);
            values.put("name", name);
        }

        public int getId() {
            return id;
        }

        public int getParentId() {
            return parentId;
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        /** The name, as the area wheels show it. */
        @Override
        public String toString() {
            return name;
        }
    }
}
