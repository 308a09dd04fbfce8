package com.zalveno.appbase.prj.upm.protocol;

/**
 * IUpmProtocolConfig 
 * UPM协议配置
 */
public interface IUpmProtocolConfig {
    /**
     * 
     * @return 返回UPM服务url
     */
    public String getBaseUrl();

    /**
     * 
     * @return 返回tv id
     */
    public String getTvId();

    /**
     * 
     * @return 返回站点id
     */
    public String getSiteId();

    /**
     *
     * @return 是否传送明文
     */
    public boolean isPlainText();
}
