/*
 * Reads an ad links response. After the base parse runs, a null object gives false; otherwise the
 * adUrls and adVideo sub-objects are read when present, each key with an empty-string fallback.
 * Any non-null object returns true, even one that has neither sub-object.
 */
package com.zalveno.appbase.prj.wasuplayer.model;

import org.json.JSONObject;

public class AdLinksData extends ModelBase {
	
	@Override
	public boolean parseJson(JSONObject obj) {
		// The base result is ignored; ModelBase.parseJson returns true unconditionally.
		super.parseJson(obj);
		if (obj == null) {
			return false;
		}
		// optJSONObject returns null when the key is missing or is not an object, so the block is
		// then skipped without error.
		JSONObject adUrls = obj.optJSONObject("adUrls");
		if (null != adUrls) {
			adUrls.optString("boot", "");
			adUrls.optString("boot_flash", "");
			adUrls.optString("recommend", "");
			adUrls.optString("play_stop", "");
			adUrls.optString("broadcast_control_ad1", "");
			adUrls.optString("broadcast_control_ad2", "");
			adUrls.optString("broadcast_control_ad3", "");
			adUrls.optString("broadcast_control_ad4", "");
		}
		
		JSONObject adVideo = obj.optJSONObject("adVideo");
		if (null != adVideo) {
			adVideo.optString("sd", "");
			adVideo.optString("cd", "");
			adVideo.optString("hd", "");
		}
		return true;
	}
}
