package com.zalveno.appbase.cache;

/**
 * A response that may be kept in the HTTP cache under a key until an absolute expiry time.
 */
public interface ICacheable {
    String getCacheKey();

    /** Absolute time in ms until which a cached answer is used; not positive: no caching. */
    long getCacheExpiry();
}
