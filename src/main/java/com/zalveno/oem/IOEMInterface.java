package com.zalveno.oem;

import android.content.Context;

import com.zalveno.appbase.ICommCallback;

import java.util.List;

/**
 * One OEM's hooks: the actions it claims (from OEMManager's channel lists), the attributes
 * OEMManager turns on and off, and a callback through which it drives the app.
 */
public interface IOEMInterface {
    interface Callback {
        void onCallback(String action, Object param, ICommCallback callback);
    }

    void init(Context context);

    void addActions(List<String> actions);

    boolean hasAction(String action);

    void addAttr(String action);

    void removeAttr(String action);

    Object getResult(String action, Object param);

    void invoke(String action, Object param, ICommCallback callback);

    void setCallback(Callback callback);
}
