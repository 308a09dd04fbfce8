package com.zalveno.appbase.prj.bmtv.app;

import com.zalveno.appbase.IProtocol;

/**
 * Runs the held protocol after the flow succeeds. On failure it reports the protocol through its
 * own tag callback.
 */
class Bmtv$2 extends Bmtv.CallbackAdapter {
    IProtocol protocol;
    Bmtv bmtv;

    @Override
    public void onFlowComplete(boolean isSuccess) {
        super.onFlowComplete(isSuccess);
        if (isSuccess) {
            protocol.start(bmtv.handler);
        } else {
            bmtv.dispatchError(protocol);
        }
    }
}
