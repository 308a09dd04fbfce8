package com.zalveno.appbase.prj.bmtv.app;

import com.zalveno.appbase.prj.bmtv.model.TVGetTokenData;
import com.zalveno.appbase.prj.bmtv.model.TVLoginData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;

/**
 * Chains registration, token and login. Each success starts the next step with this same object as
 * callback. Any failure ends the flow with onFlowComplete(false).
 */
class Bmtv$1 extends Bmtv.CallbackAdapter {
    Bmtv.Callback callback;
    Bmtv bmtv;

    @Override
    public void onToken(boolean isSuccess, TVGetTokenData data) {
        super.onToken(isSuccess, data);
        if (isSuccess) {
            bmtv.login(this);
        } else {
            if (callback != null) {
                callback.onFlowComplete(false);
            }
        }
    }

    @Override
    public void onRegistration(boolean isSuccess, TVRegistrationData data) {
        super.onRegistration(isSuccess, data);
        if (isSuccess) {
            bmtv.requestToken(this);
        } else {
            if (callback != null) {
                callback.onFlowComplete(false);
            }
        }
    }

    @Override
    public void onLogin(boolean isSuccess, TVLoginData data) {
        super.onLogin(isSuccess, data);
        // Login is the last step, so its result is the result of the whole flow.
        if (callback != null) {
            callback.onFlowComplete(isSuccess);
        }
    }
}
