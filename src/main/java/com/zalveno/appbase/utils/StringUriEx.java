/*
 * Parses a URI string once and caches its query parameters by name for lookup.
 */
package com.zalveno.appbase.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StringUriEx {

	private Uri uri;
	private Map<String, String> params = new HashMap<String, String>();
	
	public 	StringUriEx(String input){
		uri = Uri.parse(input);
		parseParams();
	}
	
	private void parseParams(){
		Set<String> paramNames = uri.getQueryParameterNames();
		for(String key : paramNames){
			// getQueryParameter returns the first value, so a repeated key keeps only its first
			// occurrence.
			params.put(key, uri.getQueryParameter(key));
		}
	}
	
	public String getParam(String key){
		// Null for a name absent from the query.
		return params.get(key);
	}
}
