/*
 * Wraps one private SharedPreferences file and namespaces every key as prefix + "_" + key. Missing
 * values come back as "" or 0.
 */
package com.zalveno.appbase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

	private SharedPreferences preferences;
	private String prefix;
	
	public Preference(Context context, String prefsName){
		this(context, prefsName, "");
	}
	
	public Preference(Context context, String prefsName, String prefix){
		// A null prefix becomes "", so key "name" is stored as "_name"; with prefix "user" it is
		// "user_name".
		this.prefix = (prefix == null ? "" : prefix);
		preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
	
	public String getString(String key){
		return preferences.getString(prefix + "_" + key, "");
	}
	
	public int getInt(String key){
		return preferences.getInt(prefix + "_" + key, 0);
	}
	
	public void putInt(String key, int value){
		// commit writes to disk synchronously before returning.
		preferences.edit().putInt(prefix + "_" + key, value).commit();
	}
	@SuppressLint("NewApi")
	public void putString(String key, String value){
		preferences.edit().putString(prefix + "_" + key, value).commit();
	}

}
