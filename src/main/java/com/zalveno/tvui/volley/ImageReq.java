package com.zalveno.tvui.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * Loads images through one ForceCachedImageLoader on a Volley queue of its own.
 */
public class ImageReq {
    private static ForceCachedImageLoader loader;

    public static void load(Context context, String url, ForceCachedImageLoader.ImageListener listener) {
        getImage(context, url, listener, 0, 0);
    }

    /** maxWidth and maxHeight bound the decoded size; 0 leaves that side unbounded. */
    public static synchronized void getImage(Context context, String url,
            ForceCachedImageLoader.ImageListener listener, int maxWidth, int maxHeight) {
        if (loader == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            loader = new ForceCachedImageLoader(Volley.newRequestQueue(app), app.getResources());
        }
        loader.get(url, listener, maxWidth, maxHeight);
    }
}
