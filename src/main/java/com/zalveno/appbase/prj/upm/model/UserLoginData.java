/*
 * Holds a user key, a token and an expiry time, all as strings, and carries them between a JSON
 * object, a database row and ContentValues. Each override defers to ModelBase first. parseJson
 * sets the three fields only when the base parse returns true; otherwise it leaves them at their
 * previous values.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserLoginData extends ModelBase {
	public static interface Fields extends Model.Fields {
	}

	private String userKey = "";
	private String token = "";
	/**
	 * expireTime is kept as text exactly as received, and nothing in this class parses it into a
	 * time value.
	 */
	private String expireTime = "";

	@Override
	public void addSchemaColumns(ArrayList<String> columns) {
		super.addSchemaColumns(columns);
		columns.add("userKey TEXT");
		columns.add("token TEXT");
		columns.add("expireTime TEXT");
	}

	@Override
	public void readFromCursor(Cursor cursor) {
		super.readFromCursor(cursor);
		userKey = cursor.getString(cursor.getColumnIndex("userKey"));
		token = cursor.getString(cursor.getColumnIndex("token"));
		expireTime = cursor.getString(cursor.getColumnIndex("expireTime"));
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			userKey = json.optString("userKey");
			token = json.optString("token");
			expireTime = json.optString("expireTime");
			return true;
		}
		return false;
	}

	public String getExpireTime() {
		return expireTime;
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
		cv.put("expireTime", expireTime);
	}
}
