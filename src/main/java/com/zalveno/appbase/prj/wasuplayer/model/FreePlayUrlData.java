/*
 * Parses the free-play URL response, a JSON array of arrays of objects, into one flat list of
 * PlayUrl entries. Each successful call clears the list first. Items that are not arrays, and
 * inner items that are not objects, are skipped. Each PlayUrl keeps the strings from its own links
 * array.
 */
package com.zalveno.appbase.prj.wasuplayer.model;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 免费播放URL接口
 */
public class FreePlayUrlData extends Model {
	class PlayUrl {
		private ArrayList<String> links = new ArrayList<String>();

		public void parseJson(JSONObject obj) {
			obj.optString("high");
			obj.optString("iphone");
			obj.optString("link");
			obj.optString("source");
			obj.optString("webSite");
			JSONArray linksArrray = obj.optJSONArray("links");
			if (linksArrray == null) {
				return;
			}
			// For {"links":["a","b"]}, links becomes [a, b]; a missing or non-array links value
			// leaves the list empty.
			for (int i = 0; i < linksArrray.length(); i++) {
				String link = linksArrray.optString(i);
				links.add(link);
			}
		}
	}

	private ArrayList<PlayUrl> playUrls = new ArrayList<PlayUrl>();

	@Override
	public boolean parseJsonArray(JSONArray array) {
		// The base result is ignored. A null array returns false before the clear, so entries from
		// an earlier parse are kept.
		super.parseJsonArray(array);
		if (array == null) {
			return false;
		}

		playUrls.clear();

		// For example, [[{..},{..}],[{..}]] yields three PlayUrl entries in input order, while
		// [{..}] yields none, because optJSONArray returns null for an object.
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONArray subArray = array.optJSONArray(i);
			if (null != subArray) {
				for (int j = 0; j < subArray.length(); j++) {
					JSONObject obj = subArray.optJSONObject(j);
					if (null != obj) {
						PlayUrl playUrl = new PlayUrl();
						playUrl.parseJson(obj);
						playUrls.add(playUrl);
					}
				}
			}
		}

		return true;
	}

}
