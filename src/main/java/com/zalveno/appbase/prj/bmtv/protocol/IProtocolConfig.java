/*
 * Gives protocol classes an app key, a base URL and a tvid.
 */
package com.zalveno.appbase.prj.bmtv.protocol;

/**
 * 协议配置接口
 */
public interface IProtocolConfig {
	String getAppKey();
	String getBaseUrl();
	String getTvid();
}
