/*
 * Holds a user key, a token, a nickname, an icon URL and an integer code, and persists them as
 * five extra columns beside the ModelBase ones. parseJson fills the fields only after the base
 * parse accepts the object. readFromCursor and fillTimestamps use the same column names to load
 * and store them.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class SyncAccountData extends ModelBase {
	public static interface Fields extends Model.Fields {
	}

	private String userKey = "";
	private String token = "";
	private String nickName = "";
	private String iconUrl = "";
	/**
	 * code starts at -1 but becomes 0 after parseJson if the JSON has no numeric code, because
	 * optInt defaults to 0.
	 */
	private int code = -1;

	@Override
	public void addSchemaColumns(ArrayList<String> columns) {
		super.addSchemaColumns(columns);
		columns.add("userKey TEXT");
		columns.add("token TEXT");
		columns.add("code INTEGER");
		columns.add("nickName TEXT");
		columns.add("iconUrl TEXT");
	}

	@Override
	public void readFromCursor(Cursor cursor) {
		super.readFromCursor(cursor);
		userKey = cursor.getString(cursor.getColumnIndex("userKey"));
		token = cursor.getString(cursor.getColumnIndex("token"));
		code = cursor.getInt(cursor.getColumnIndex("code"));
		nickName = cursor.getString(cursor.getColumnIndex("nickName"));
		iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			userKey = json.optString("userKey");
			token = json.optString("token");
			code = json.optInt("code");
			nickName = json.optString("nickName");
			iconUrl = json.optString("iconUrl");
			return true;
		}
		return false;
	}

	@Override
	public int getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public String getUserKey() {
		return userKey;
	}

	@Override
	public void fillTimestamps(ContentValues cv) {
		super.fillTimestamps(cv);
		cv.put("userKey", userKey);
		cv.put("token", token);
		cv.put("code", code);
		cv.put("nickName", nickName);
		cv.put("iconUrl", iconUrl);
	}
}
