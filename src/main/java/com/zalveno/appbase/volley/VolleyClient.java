package com.zalveno.appbase.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. Without any context yet it runs a queue with no disk cache.
 */
public class VolleyClient {
    private static final VolleyClient INSTANCE = new VolleyClient();
    private RequestQueue queue;

    public static VolleyClient getInstance() {
        return INSTANCE;
    }

    public synchronized RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            if (context != null) {
                queue = Volley.newRequestQueue(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
            } else {
                queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                queue.start();
            }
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
