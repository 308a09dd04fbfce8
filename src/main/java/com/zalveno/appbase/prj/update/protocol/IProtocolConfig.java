/*
 * Supplies the upgrade protocol version reported to the server and the server's service address.
 */
package com.zalveno.appbase.prj.update.protocol;

public interface IProtocolConfig {

    /**
     * 向服务器端上报的升级协议版本
     */
    public int getVersion();

    /**
     * 服务器端服务地址
     */
    public String getUrl();
}
