package com.zalveno.tools;

import android.content.Context;

/**
 * The iQiyi channel's SDK set-up. The SDK itself is not part of this build, so init only records
 * that the channel's start-up step has run; callers wait on isInitialized().
 */
public class IQiYiSdkTools {
    private static IQiYiSdkTools instance;
    private volatile boolean initialized;

    public static synchronized IQiYiSdkTools getInstance() {
        if (instance == null) {
            instance = new IQiYiSdkTools();
        }
        return instance;
    }

    public void init(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
