/*
 * Static facade that forwards each log level to the singleton com.zalveno.appbase.log.Log, so
 * callers need no instance.
 */
package com.zalveno.appbase.utils;

import java.util.Map;

public class Log {
	public static void error(String tag, String msg) {
		com.zalveno.appbase.log.Log.getInstance().error(tag, msg);
	}

	public static void info(String tag, String msg) {
		com.zalveno.appbase.log.Log.getInstance().info(tag, msg);
	}

	public static void debug(String tag, String msg) {
		com.zalveno.appbase.log.Log.getInstance().debug(tag, msg);
	}

	public static void logMap(String tag, Map<String, String> map) {
		// Writes one debug line per entry in the map's own iteration order, for example {"a":"1"}
		// logs "a=1"; a null map throws.
		for(Map.Entry<String, String> entry : map.entrySet()){
			debug(tag, entry.getKey() + "=" + entry.getValue());
		}
	}

	public static void warn(String tag, String msg) {
		com.zalveno.appbase.log.Log.getInstance().warn(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		com.zalveno.appbase.log.Log.getInstance().verbose(tag, msg);
	}
}
