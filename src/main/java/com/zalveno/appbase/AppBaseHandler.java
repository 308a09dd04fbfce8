package com.zalveno.appbase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries protocol results to an IAppBaseCallback on the main thread.
 */
public class AppBaseHandler extends Handler {
    public static final int MSG_START = 1;
    public static final int MSG_SUCCEED = 2;
    public static final int MSG_FAILED = 3;
    public static final int MSG_HTTP_FAILED = 4;

    private IAppBaseCallback callback;

    public AppBaseHandler(IAppBaseCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null || !(msg.obj instanceof IProtocol)) {
            return;
        }
        IProtocol protocol = (IProtocol) msg.obj;
        switch (msg.what) {
            case MSG_START:
                callback.onProtocolStart(protocol);
                return;
            case MSG_SUCCEED:
                callback.onProtocolSucceed(protocol);
                break;
            case MSG_FAILED:
                callback.onProtocolFailed(protocol);
                break;
            case MSG_HTTP_FAILED:
                callback.onHttpFailed(protocol);
                break;
            default:
                return;
        }
        if (callback != null) {
            callback.onProtocolFinish(protocol);
        }
    }

    /** Drops pending results and the callback. */
    public void release() {
        removeCallbacksAndMessages(null);
        callback = null;
    }

    /** Same as release. */
    public void destroy() {
        release();
    }
}
