package com.zalveno.qdguanghan.browser.js;

import android.app.Activity;

/**
 * The object that the link screen's pages reach as "DLG_Term"; the screen's code gives it no
 * calls of its own.
 */
public class DLBTerm {
    public DLBTerm(Activity activity) {
    }
}
