/*
 * Parses a menu list reply into Menu entries and maps each Menu to and from a database row.
 * MenuListData.parseJson runs the shared ModelBase check, then walks the menuList array and builds
 * one Menu for each element. Each Menu can fill itself from JSON, declare its table columns, write
 * its values into ContentValues and read them back from a Cursor. Those three steps must use the
 * same column names.
 */
package com.zalveno.appbase.prj.gochinatv.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuListData extends ModelBase {

	private List<Menu> menus = new ArrayList<Menu>();

	@Override
	public boolean parseJson(JSONObject jsonObj) {
		boolean success = super.parseJson(jsonObj);
		if (success) {
			jsonObj.optInt("roleId");
			JSONArray array = jsonObj.optJSONArray("menuList");
			// A missing or non-array menuList gives null, and the null check ends the loop at
			// once, so the list stays empty while parsing still succeeds.
			for (int i = 0; array != null && i < array.length(); ++i) {
				Menu menu = new Menu();
				menu.parseJson(array.optJSONObject(i));
				menus.add(menu);
			}
			return true;
		}
		return false;
	}

	public static class Menu extends Model {

		public interface Fields extends Model.Fields {

		}

		/**
		 * These -1 and empty defaults hold until a parse or a cursor read. parseJson uses optInt,
		 * so a key missing there gives 0, not -1.
		 */
		private int menuId = -1;
		private String text = "";
		private String url = "";
		private String imgUrl = "";
		private int showType = -1;
		private int channelId = -1;
		private int parentId = -1;
		private boolean parentNode = false;

		@Override
		public void addSchemaColumns(ArrayList<String> columns) {
			super.addSchemaColumns(columns);
			// These column names must match the keys used in fillTimestamps and readFromCursor.
			columns.add("menuId NUMERIC");
			columns.add("text TEXT");
			columns.add("url TEXT");
			columns.add("imgUrl TEXT");
			columns.add("showType NUMERIC");
			columns.add("channelId NUMERIC");
			columns.add("parentId NUMERIC");
			columns.add("parentNode INTEGER");
		}

		@Override
		public void readFromCursor(Cursor cursor) {
			super.readFromCursor(cursor);
			// getColumnIndex gives -1 for an absent column, so the cursor must project every
			// column declared in addSchemaColumns.
			menuId = cursor
					.getInt(cursor.getColumnIndex("menuId"));
			text = cursor.getString(cursor.getColumnIndex("text"));
			url = cursor.getString(cursor.getColumnIndex("url"));
			imgUrl = cursor.getString(cursor
					.getColumnIndex("imgUrl"));
			showType = cursor.getInt(cursor
					.getColumnIndex("showType"));
			channelId = cursor.getInt(cursor
					.getColumnIndex("channelId"));
			parentId = cursor.getInt(cursor
					.getColumnIndex("parentId"));
			// Stored as 1 or 0, so any positive value reads back as true: a stored 1 gives 1 > 0,
			// which is true.
			parentNode = cursor.getInt(cursor
					.getColumnIndex("parentNode")) > 0;
		}

		@Override
		public boolean parseJson(JSONObject jsonObj) {
			if (super.parseJson(jsonObj)) {
				menuId = jsonObj.optInt("menuId");
				text = jsonObj.optString("text");
				url = jsonObj.optString("url");
				imgUrl = jsonObj.optString("imgUrl");
				showType = jsonObj.optInt("showType");
				channelId = jsonObj.optInt("channelId");
				parentId = jsonObj.optInt("parentId");
				// optBoolean gives false when the key is missing, and it also accepts the strings
				// "true" and "false".
				parentNode = jsonObj.optBoolean("parentNode");
				return true;
			}
			return false;
		}

		@Override
		public void fillTimestamps(ContentValues cv) {
			// After the base values, every schema column is written here, with parentNode stored
			// as 1 or 0.
			super.fillTimestamps(cv);
			cv.put("menuId", menuId);
			cv.put("text", text);
			cv.put("url", url);
			cv.put("imgUrl", imgUrl);
			cv.put("showType", showType);
			cv.put("channelId", channelId);
			cv.put("parentId", parentId);
			cv.put("parentNode", parentNode ? 1 : 0);
		}
	}
}
