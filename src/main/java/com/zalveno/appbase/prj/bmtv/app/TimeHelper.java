package com.zalveno.appbase.prj.bmtv.app;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetServerTimeData;
import com.zalveno.appbase.prj.bmtv.protocol.GetServerTime;
import com.zalveno.appbase.prj.bmtv.protocol.IProtocolConfig;

/**
 * The server's clock: start asks GetServerTime once, and getCurrentTime is the local time moved
 * by the difference found then (none until the answer arrives).
 */
public class TimeHelper implements IAppBaseCallback {

    private static final TimeHelper instance = new TimeHelper();

    private Context context;
    private IProtocolConfig config;
    private AppBaseHandler handler;
    private long offset;

    public static TimeHelper getInstance() {
        return instance;
    }

    private TimeHelper() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(IProtocolConfig config) {
        this.config = config;
    }

    public void start() {
        release();
        handler = new AppBaseHandler(this);
        new GetServerTime(context, config).start(handler);
    }

    public void release() {
        if (handler != null) {
            handler.release();
            handler = null;
        }
    }

    public long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        long serverTime = ((GetServerTimeData) protocol.getModel()).getServerTime();
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis();
        }
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
    }
}
