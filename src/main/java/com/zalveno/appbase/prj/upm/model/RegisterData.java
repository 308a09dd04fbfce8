/*
 * Holds a single deviceId string, stored as one TEXT column after the ModelBase columns. parseJson
 * copies it only when the base parse succeeds, and fillTimestamps writes it back into
 * ContentValues under the same column name.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterData extends ModelBase {
	public static interface Fields extends Model.Fields {
	}

	private String deviceId = "";

	@Override
	public void addSchemaColumns(ArrayList<String> columns) {
		super.addSchemaColumns(columns);
		columns.add("deviceId TEXT");
	}

	@Override
	public void readFromCursor(Cursor cursor) {
		super.readFromCursor(cursor);
		deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			// optString returns an empty string when the key is absent, which matches the field's
			// default.
			deviceId = json.optString("deviceId");
			return true;
		}
		return false;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public void fillTimestamps(ContentValues cv) {
		super.fillTimestamps(cv);
		cv.put("deviceId", deviceId);
	}
}
