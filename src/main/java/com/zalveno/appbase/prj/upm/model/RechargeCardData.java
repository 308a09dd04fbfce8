/*
 * Carries two integer counts, remainNum and addNum, between a JSON object, a database row and
 * ContentValues. Each override calls the ModelBase version first and then appends or reads its own
 * two columns, so the column names in addSchemaColumns, readFromCursor, parseJson and
 * fillTimestamps must stay in step.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONObject;

public class RechargeCardData extends ModelBase {
	public static interface Fields extends Model.Fields {
		
	}
	
	private int remainNum;
	private int addNum;
		
	@Override
	public void addSchemaColumns(ArrayList<String> columns) {
		super.addSchemaColumns(columns);
		columns.add("remainNum INTEGER");
		columns.add("addNum INTEGER");
	}
	
	@Override
	public void readFromCursor(Cursor cursor) {
		super.readFromCursor(cursor);
		remainNum = cursor.getInt(cursor.getColumnIndex("remainNum"));
		addNum = cursor.getInt(cursor.getColumnIndex("addNum"));
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			// optInt gives 0 for a missing or non-numeric key, so an absent count reads as 0.
			remainNum = json.optInt("remainNum");
			addNum = json.optInt("addNum");
			return true;
		}
		return false;
	}


	@Override
	public void fillTimestamps(ContentValues cv) {
		super.fillTimestamps(cv);
		cv.put("remainNum", remainNum);
		cv.put("addNum", addNum);
	}
}
