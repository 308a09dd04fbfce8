package com.zalveno.appbase.volley;

import com.android.volley.DefaultRetryPolicy;

/**
 * Timeout in ms, retries and backoff for one protocol.
 */
public class AppBaseRetryPolicy extends DefaultRetryPolicy {
    public AppBaseRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
