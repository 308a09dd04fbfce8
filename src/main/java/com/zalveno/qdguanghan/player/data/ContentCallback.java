/*
 * An ICommCallback that pairs a PlayInfoContent with a content id string; both are public and
 * fixed once constructed.
 */
package com.zalveno.qdguanghan.player.data;

import com.zalveno.appbase.ICommCallback;

public final class ContentCallback implements ICommCallback {
    public final PlayInfoContent content;
    public final String contentId;
    
    public ContentCallback(PlayInfoContent content, String contentId) {
        this.content = content;
        this.contentId = contentId;
    }
}
