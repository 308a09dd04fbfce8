package com.zalveno.qdguanghan.ui;

import android.view.View;

/**
 * Ids for views made in code, unique within the process.
 */
public class ViewIdGenerator {
    public static int generateViewId() {
        return View.generateViewId();
    }
}
