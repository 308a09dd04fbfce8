package com.zalveno.qdguanghan.page;

/**
 * Told by a scrolling page when its content moves on downwards (onScrollDown) or back up towards
 * the top (onScrollUp), so the screen can hide or show its top bar.
 */
public interface OnScrollExtendListener {
    void onScrollDown();

    void onScrollUp();
}
