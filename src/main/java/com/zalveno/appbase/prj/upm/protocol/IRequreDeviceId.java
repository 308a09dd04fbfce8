package com.zalveno.appbase.prj.upm.protocol;

import com.zalveno.appbase.IProtocol;

/**
 * IRequreDeviceId
 * 该协议需要设备编号 (the device id that Register gave)
 */
public interface IRequreDeviceId {
    IProtocol setDeviceId(String deviceId);

    /** Same as setDeviceId; several protocols implement it under this name. */
    default IProtocol bindDeviceId(String deviceId) {
        return setDeviceId(deviceId);
    }
}
