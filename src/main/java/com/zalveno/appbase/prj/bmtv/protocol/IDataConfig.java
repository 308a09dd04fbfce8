/*
 * Protocol configuration that can also load a JSON array, a JSON object or XML from an asset URL.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

import com.zalveno.appbase.prj.XMLHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据配置接口
 */
public interface IDataConfig extends IProtocolConfig {
	JSONArray loadJsonArray(String assetUrl);

	JSONObject loadJsonObject(String assetUrl);

	XMLHelper loadXml(String assetUrl);
}
