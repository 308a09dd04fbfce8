package com.zalveno.download;

/**
 * The clock and threads the download service uses.
 */
public interface SystemFacade {
    long currentTimeMillis();

    void startThread(Thread thread);
}
