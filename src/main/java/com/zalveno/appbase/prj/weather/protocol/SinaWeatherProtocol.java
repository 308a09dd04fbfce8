/*
 * Describes one Sina weather forecast request for a single city. The request is built from a URL
 * only: body, headers and params are all null. getModel hands back the same SinaWeatherData
 * instance on every call, so one protocol object carries one parsed result.
 */
package com.zalveno.appbase.prj.weather.protocol;

import android.content.Context;
import android.net.Uri;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.weather.model.SinaWeatherData;

import java.util.Map;

public class SinaWeatherProtocol extends Protocol {
	
	private String city;
	
	private SinaWeatherData weatherData = new SinaWeatherData();
	
	public SinaWeatherProtocol(String city){
		// The cast selects the superclass constructor that takes a Context.
		super((Context)null);
		this.city = city;
	}	
	
	@Override
	public IModel getModel() {	
		return weatherData;
	}

	@Override
	public byte[] getBody() {
		
		return null;
	}

	@Override
	public Map<String, String> getHeaders() {
	
		return null;
	}

	@Override
	public Map<String, String> getParams() {
		
		return null;
	}

	@Override
	public String getUrl() {
		// Uri.encode percent-escapes the city, so spaces or non-ASCII names stay inside the query
		// value.
		return "http://platform.sina.com.cn/weather/forecast?app_key=YOUR_APP_KEY&city="+Uri.encode(city)+"&startday=0&lenday=3&format=json";
	}

	@Override
	public int getParseType() {
		
		return 0;
	}

}
