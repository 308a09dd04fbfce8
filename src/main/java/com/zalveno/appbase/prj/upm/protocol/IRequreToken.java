package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IProtocol;

/**
 * IRequreToken 
 * 该协议需要令牌请求
 */
public interface IRequreToken {
    /**
     * 设置请求令牌
     *
     * @param token
     *            令牌
     */
    public IProtocol setToken(String token);
}
