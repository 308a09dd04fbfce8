/*
 * Holds a reference to a LoadingActivity while implementing ICommCallback, and declares no methods
 * of its own.
 */
package com.zalveno.qdguanghan.activity;

import com.zalveno.appbase.ICommCallback;

public final class LoadingCallback implements ICommCallback {
    public final LoadingActivity loadingActivity;

    public LoadingCallback(LoadingActivity loadingActivity) {
        this.loadingActivity = loadingActivity;
    }
}
