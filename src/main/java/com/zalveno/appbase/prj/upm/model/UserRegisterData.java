/*
 * Holds a user key, a token and an expiry time string. It uses the same columns, JSON keys and
 * storage order as UserLoginData, so a row from either can be read with the same column names.
 * Each override calls ModelBase first and then handles its own three TEXT columns.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserRegisterData extends ModelBase {
	public static interface Fields extends Model.Fields {
	}

	private String userKey = "";
	private String token = "";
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
		// When the base parse rejects the JSON, this returns false without touching the fields, so
		// earlier values survive.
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
