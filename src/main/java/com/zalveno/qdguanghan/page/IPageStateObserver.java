/*
 * Receives the integer state codes that a page broadcasts to its observers.
 */
package com.zalveno.qdguanghan.page;

public interface IPageStateObserver {
    void onPageStateChanged(int state);
}
