package com.zalveno.qdguanghan.ui;

import android.content.Context;

/**
 * Poster of an automatically recommended content.
 */
public class AutoRecommendPosterView extends ContentPosterView {
    public AutoRecommendPosterView(Context context) {
        super(context);
    }
}
