/*
 * Turns a location lookup reply into a city, a province and a location string of the form
 * "province|rest". parseJson requires status "0" and a non-empty location in the first element of
 * the data array. It then fills city through extractCity, location through formatLocation and
 * province from location, in that order, because parseProvince reads location. All results are
 * static, so a successful parse on any instance replaces them for every reader. An override set
 * through setOverrideLocation takes precedence in getLocation only.
 */
package com.zalveno.appbase.prj.baidu.model;

import android.text.TextUtils;

import com.zalveno.appbase.prj.Model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationData extends Model {

    @Override
    public boolean parseJson(JSONObject jsonObject) {
        try {
            // getString and getJSONArray throw on missing keys, which the catch turns into false.
            // The static values then stay as they were.
            if (null != jsonObject && "0".equals(jsonObject.getString("status"))) {
                JSONArray dataList = jsonObject.getJSONArray("data");
                if (null != dataList && dataList.length() >= 1) {
                    JSONObject cityInfo = dataList.getJSONObject(0);
                    String _result = cityInfo.getString("location");
                    if (TextUtils.isEmpty(_result)) {
                        return false;
                    }
                    city = extractCity(_result);
                    location = formatLocation(_result);
                    parseProvince();
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getCity() {
        return city;
    }
    
    public static String getProvince(){
        return province;
    }

    public static String getLocation() {
        // A null or empty override falls back to the parsed location. getCity and getProvince
        // ignore the override.
        return (null == overrideLocation || "".equals(overrideLocation)) ? location : overrideLocation;
    }

    /**
     * Keeps the text before the first space and inserts "|" after the province part. For "广东省广州市
     * 电信" the cut gives "广东省广州市" and 省 sits at index 2, so the result is "广东省|广州市". For
     * "广西壮族自治区南宁市" the split follows the three-character 自治区, giving "广西壮族自治区|南宁市".
     */
    private String formatLocation(String targetString) {
        StringBuilder result = new StringBuilder();
        int index = targetString.indexOf(' ');
        index = index >= 0 ? index : targetString.length();
        targetString = targetString.substring(0, index);
        index = targetString.indexOf('省');
        if (index >= 0) {
            result.append(targetString, 0, index + 1);
            result.append("|");
            targetString = targetString.substring(index + 1);
        } else {
            index = targetString.indexOf("自治区");
            if (index < 0) {
                // indexOf("") is 0, so when neither suffix is present the result is "|" followed
                // by the whole text.
                index = targetString.indexOf("");
                result.append(targetString, 0, index);
                result.append("|");
            } else {
                result.append(targetString, 0, index + 3);
                result.append("|");
                targetString = targetString.substring(index + 3);
            }
        }
        return result.append(targetString).toString();
    }

    private String extractCity(String location) {
        if (null == location || "".equals(location)) {
            return "";
        }
        String city = "";
        String tail;
        // 香港 and 澳门 are returned directly, without any regex match.
        if (location.contains("香港")) {
            city = "香港";
        } else if (location.contains("澳门")) {
            city = "澳门";
        } else {
            if (location.contains("自治区")) {
                tail = "自治区";
            } else if (location.contains("省")) {
                tail = "省";
            } else {
                tail = "";
            }
            try {
                // The lazy group takes the shortest text between the suffix and 市, e.g. "广州" from
                // "广东省广州市". With an empty suffix the match can start at the first character. If
                // nothing matches, group throws, and the catch leaves city as "".
                String regex = tail + "(.+?)" + "市";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(location);
                matcher.find();
                city = matcher.group(1);
            } catch (Exception e) {

            }
        }
        return city;
    }

    private void parseProvince() {
        // The province is the part before "|" with 自治区 removed, so "广西壮族自治区|南宁市" gives "广西壮族". For
        // "|南宁市", split[0] is the empty string.
        String[] split = location.split("\\|");
        if (split.length > 0) {
            province = split[0].replace("自治区", "");
        }
    }

    public static void setOverrideLocation(String overrideLocation) {
        LocationData.overrideLocation = overrideLocation;
    }

    private static String city;
    private static String location;
    private static String province;

    private static String overrideLocation;
}
