package com.zalveno.qdguanghan.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * The app's screens' base under the name the screens use: appbase's ActivityBase. A screen whose
 * isFullScreen() says so hides the status bar.
 */
public abstract class ActivityBase extends com.zalveno.appbase.activity.ActivityBase {
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }
}
