/*
 * Parses the ad link JSON, keeping only the trimmed adVideo.ad_video1 template, and fills that
 * template with user, column, program and feature values to build the ad video request URL. The
 * template is a list of segments joined by ";". buildUrl keeps the first plain segment verbatim
 * and replaces the value of each key=value segment whose key was supplied. It URL-encodes every
 * value and every later plain segment.
 */
package com.zalveno.appbase.prj.programinfo.model;

import android.text.TextUtils;

import com.zalveno.appbase.prj.Model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdLinksData extends Model {

    private String adVideoUrl = "";

    /**
     * Null arguments are left out, so the template's own value for that key is kept; the fourth
     * argument goes under the key featureid.
     */
    private static Map<String, String> buildParams(String userid, String columnid, String programid, String perconfeatureid) {
        Map<String, String> map = new HashMap<String, String>();
        if (userid != null) {
            map.put("userid", userid);
        }
        if (columnid != null) {
            map.put("columnid", columnid);
        }
        if (programid != null) {
            map.put("programid", programid);
        }
        if (perconfeatureid != null) {
            map.put("featureid", perconfeatureid);
        }
        return map;
    }

    public static String buildUrl(String src, Map<String, String> values) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] parts = src.split(";");
        for (int i = 0; i < parts.length; ++i) {
            String part = parts[i];

            try {
                if (part.indexOf("=") > 0) {
                    // Only the text between the first and second "=" is kept as the template
                    // value; a segment starting with "=" has indexOf 0 and is handled as a plain
                    // segment instead.
                    String[] kv = part.split("=");
                    if (values.containsKey(kv[0])) {
                        sb.append(kv[0]).append("=");
                        String str = URLEncoder.encode(values.get(kv[0]), "UTF-8");
                        sb.append(str);
                    } else {
                        sb.append(kv[0]).append("=");
                        if (1 < kv.length) {
                            String str = URLEncoder.encode(kv[1], "UTF-8");
                            sb.append(str);
                        }
                    }
                } else {
                    if (i == 0) {
                        sb.append(part);
                    } else {
                        if (part.indexOf("/") == 0) {
                            sb.append("/");
                            String str = URLEncoder.encode(part.substring(1), "UTF-8");
                            sb.append(str);
                        } else {
                            String str = URLEncoder.encode(part, "UTF-8");
                            sb.append(str);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                sb.append(part);
            }

            if (i < parts.length-1) {
                sb.append(";");
            }
        }

        return sb.toString();
    }

    @Override
    public boolean parseJson(JSONObject json) {
        if (super.parseJson(json)) {
            JSONObject jsonObject = json.optJSONObject("adUrls");
            if (jsonObject != null) {
                jsonObject.optString("boot", "");
                jsonObject.optString("boot_flash", "");
                jsonObject.optString("recommend", "");
                jsonObject.optString("play_stop", "");
                jsonObject.optString("broadcast_control_ad1", "");
                jsonObject.optString("broadcast_control_ad2", "");
                jsonObject.optString("broadcast_control_ad3", "");
                jsonObject.optString("broadcast_control_ad4", "");
                jsonObject.optString("broadcast_control_ad5", "");
            }

            jsonObject = json.optJSONObject("adVideo");
            if (jsonObject != null) {
                // Stays "" when adVideo is absent, and getVideoUrl then returns null.
                adVideoUrl = jsonObject.optString("ad_video1", "").trim();
            }

            return true;
        }

        return false;
    }

    public String getVideoUrl(String userid, String columnid, String programid, String perconfeatureid) {
        Map<String, String> map = buildParams(userid, columnid, programid, perconfeatureid);
        return buildUrl(adVideoUrl, map);
    }
}
