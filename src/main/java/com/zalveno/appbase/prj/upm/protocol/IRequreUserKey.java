package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IProtocol;

/**
 * IRequreUserKey 
 * 该协议需要用户密钥
 */
public interface IRequreUserKey {
    /**
     * 设置用户密钥
     *
     * @param key
     *            用户密钥
     */
    public IProtocol setUserKey(String key);
}
