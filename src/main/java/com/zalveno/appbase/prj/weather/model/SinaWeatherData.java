/*
 * Turns a JSON weather reply into a list of per-city records. The outer parseJson reads the status
 * and data objects, then hands each element of data.city to a new WeatherCityData, which builds
 * WeatherDayData entries from days.day. Each level returns false only for a null input or a thrown
 * lookup; exceptions are caught and printed, never rethrown.
 */
package com.zalveno.appbase.prj.weather.model;

import com.zalveno.appbase.prj.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新浪天气信息
 *
 */
public class SinaWeatherData extends Model {

	/**
	 * Emptied at the start of every non-null parse, so it never mixes cities from two replies.
	 */
	public List<WeatherCityData> cities = new ArrayList<WeatherCityData>(); // 当前查询所有天气信息

	@Override
	public boolean parseJson(JSONObject json) {
		boolean success = false;
		if (json != null) {

			try {
				cities.clear();

				// 读取状态码
				JSONObject jStatus = json.optJSONObject("status");
				// A reply with no status object makes jStatus null, so this call throws and the
				// method returns false with cities emptied.
				String status = jStatus.optString("code");

				// 查询结果
				JSONObject data = json.optJSONObject("data");
				JSONArray jCityArray = data.optJSONArray("city");

				cities = new ArrayList<WeatherCityData>();
				// A missing city array is not treated as an error: cities stays empty and the
				// method still returns true.
				if (jCityArray != null) {
					for (int i = 0; i < jCityArray.length(); i++) {
						JSONObject jCity = jCityArray.optJSONObject(i);
						// 创建城市天气数据
						WeatherCityData city = new WeatherCityData();
						// The city is added whatever its parseJson returns, so a non-object
						// element (null jCity) adds an empty record.
						city.parseJson(jCity);
						cities.add(city);
					}
				}

				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	public static class WeatherCityData extends Model {
		@Override
		public boolean parseJson(JSONObject json) {
			boolean success = false;
			if (json != null) {
				try {
					days.clear();

					WeatherCityInfo info = new WeatherCityInfo();
					JSONObject jInfo = json.optJSONObject("info");
					info.parseJson(jInfo);

					JSONObject walk = json.optJSONObject("days");
					// A missing days object makes walk null, so this throws and this city's parse
					// returns false with days left empty.
					JSONArray datDay = walk.optJSONArray("day");
					if (datDay != null) {
						for (int j = 0; j < datDay.length(); j++) {
							JSONObject jday = datDay.optJSONObject(j);
							SinaWeatherData.WeatherDayData WeatherDayData = new SinaWeatherData.WeatherDayData();
							WeatherDayData.parseJson(jday);
							days.add(WeatherDayData);
						}
					}
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return success;
		}
		private List<WeatherDayData> days = new ArrayList<SinaWeatherData.WeatherDayData>();
	}

	
	public static class WeatherCityInfo extends Model {
	}

	public static class WeatherDayData extends Model {
		@Override
		public boolean parseJson(JSONObject json) {
			boolean success = false;
			if (json != null) {
				try{
					String sunrise = json.optString("s1");
					String sunset = json.optString("s2");
					String forecasticon = json.optString("f1");
					String nighticon = json.optString("f2");
					String forecast = json.optString("t1");
					String night = json.optString("t2");
					String foreforce = json.optString("p1");
					String nightforce = json.optString("p2");
					String foreWind = json.optString("d1");
					String nightWind = json.optString("d2");
					// True for any non-null object, since optString gives "" for absent keys
					// instead of throwing.
					success = true;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return success;
		}
		

	}

}
