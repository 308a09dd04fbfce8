package com.zalveno.qdguanghan.ui;

/**
 * The video a MaskView shows the title of.
 */
public interface IPlayVideoInfo {
    String getTitle();
}
