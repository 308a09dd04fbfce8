package com.zalveno.appbase.volley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The app's one Volley queue. Its disk cache is in the app's cache dir; without a context it has none.
 */
public class VolleyClient {
    private static final VolleyClient INSTANCE = new VolleyClient();
    private RequestQueue queue;

    public static VolleyClient getInstance() {
        return INSTANCE;
    }

    public synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            Cache cache = context == null ? new NoCache()
                    : new DiskBasedCache(new File(context.getCacheDir(), "volley"));
            queue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    public synchronized void release() {
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }
}
