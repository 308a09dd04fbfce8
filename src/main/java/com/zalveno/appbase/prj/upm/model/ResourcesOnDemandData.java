/*
 * Holds four string fields (a QR code URL and three ids) and two double prices, and moves them
 * between a JSON object, a database row and ContentValues. Each override first delegates to
 * ModelBase and then handles its own six columns. The names used in addSchemaColumns,
 * readFromCursor, parseJson and fillTimestamps therefore have to match exactly.
 */
package com.zalveno.appbase.prj.upm.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONObject;

public class ResourcesOnDemandData extends ModelBase {
	/**
	 * Unlike most sibling models in this package, Fields extends ModelBase.Fields rather than
	 * Model.Fields.
	 */
	public static interface Fields extends ModelBase.Fields {
	}

	private String qrcodeUrl = "";
	private String subscribeBizId = "";
	private String payId = "";
	private String clientSubscribeBizId = "";
	/**
	 * Both prices stay at -1.0 until parseJson or readFromCursor sets them.
	 */
	private double originalPrice = -1.0;
	private double facturePrice = -1.0;

	@Override
	public void addSchemaColumns(ArrayList<String> columns) {
		super.addSchemaColumns(columns);
		columns.add("qrcodeUrl TEXT");
		columns.add("subscribeBizId TEXT");
		columns.add("payId TEXT");
		columns.add("clientSubscribeBizId TEXT");
		columns.add("originalPrice NUMERIC");
		columns.add("facturePrice NUMERIC");
	}

	@Override
	public void readFromCursor(Cursor cursor) {
		super.readFromCursor(cursor);
		qrcodeUrl = cursor.getString(cursor.getColumnIndex("qrcodeUrl"));
		subscribeBizId = cursor.getString(cursor.getColumnIndex("subscribeBizId"));
		payId = cursor.getString(cursor.getColumnIndex("payId"));
		clientSubscribeBizId = cursor.getString(cursor.getColumnIndex("clientSubscribeBizId"));
		originalPrice = cursor.getDouble(cursor.getColumnIndex("originalPrice"));
		facturePrice = cursor.getDouble(cursor.getColumnIndex("facturePrice"));
	}

	@Override
	public boolean parseJson(JSONObject json) {
		if (super.parseJson(json)) {
			qrcodeUrl = json.optString("qrcodeUrl");
			subscribeBizId = json.optString("subscribeBizId");
			payId = json.optString("payId");
			clientSubscribeBizId = json.optString("clientSubscribeBizId");
			// optDouble returns NaN when the key is missing or not numeric, so a parsed price can
			// be NaN rather than -1.0.
			originalPrice = json.optDouble("originalPrice");
			facturePrice = json.optDouble("facturePrice");
			return true;
		}
		return false;
	}

	@Override
	public void fillTimestamps(ContentValues cv) {
		super.fillTimestamps(cv);
		cv.put("qrcodeUrl", qrcodeUrl);
		cv.put("subscribeBizId", subscribeBizId);
		cv.put("payId", payId);
		cv.put("clientSubscribeBizId", clientSubscribeBizId);
		cv.put("originalPrice", originalPrice);
		cv.put("facturePrice", facturePrice);
	}
}
