package com.zalveno.qdguanghan;

/**
 * The build's switches that the code reads. Both checks stay in force: login (SKIP_LOGIN_CHECK)
 * and play authorisation (debug).
 */
public final class BuildConfig {
    public static final boolean SKIP_LOGIN_CHECK = false;
    public static final boolean debug = false;
}
