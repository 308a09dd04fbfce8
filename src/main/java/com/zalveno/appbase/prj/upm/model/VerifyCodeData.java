/*
 * Holds two integers, a resend interval and an expiry time, taken from JSON and stored alongside
 * the ModelBase columns. The overrides share column names, so parseJson, readFromCursor and
 * fillTimestamps must be changed together.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class VerifyCodeData extends ModelBase {
	public static interface Fields extends Model.Fields {
	}

	private int resendInterval = 0;
	private int expireTime = 0;

	@Override
	public void addSchemaColumns(ArrayList<String> columns) {
		super.addSchemaColumns(columns);
		columns.add("resendInterval TEXT");
		columns.add("expireTime INTEGER");
	}

	@Override
	public void readFromCursor(Cursor cursor) {
		super.readFromCursor(cursor);
		resendInterval = cursor
				.getInt(cursor.getColumnIndex("resendInterval"));
		expireTime = cursor.getInt(cursor.getColumnIndex("expireTime"));
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			resendInterval = json.optInt("resendInterval");
			// Both keys fall back to 0 when absent: optInt already returns 0, and the explicit
			// default here gives the same result.
			expireTime = json.optInt("expireTime", 0);
			return true;
		}
		return false;
	}

	@Override
	public void fillTimestamps(ContentValues cv) {
		super.fillTimestamps(cv);
		cv.put("resendInterval", resendInterval);
		cv.put("expireTime", expireTime);
	}

}
