/*
 * Holds a user key and token pair and stores them as two TEXT columns after the ModelBase columns.
 * It fills them from JSON only when the base parse succeeds, and callers read the pair through
 * getUserKey and getToken.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class TokenRenewData extends ModelBase {
	public static interface Fields extends ModelBase.Fields {
	}

	private String userKey = "";
	private String token = "";

	@Override
	public void addSchemaColumns(ArrayList<String> columns) {
		super.addSchemaColumns(columns);
		columns.add("userKey TEXT");
		columns.add("token TEXT");
	}

	@Override
	public void readFromCursor(Cursor cursor) {
		super.readFromCursor(cursor);
		userKey = cursor.getString(cursor.getColumnIndex("userKey"));
		token = cursor.getString(cursor.getColumnIndex("token"));
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			// A JSON object without these keys still passes and leaves both values as empty
			// strings, not null.
			userKey = json.optString("userKey");
			token = json.optString("token");
			return true;
		}
		return false;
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
	}
}
