package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays its entries one after another and starts over after the last, muted, as an inline page
 * video.
 */
public class CachedVideoView extends VideoView {
    public static class CacheEntry {
        private final String url;

        public CacheEntry(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final List<CacheEntry> caches = new ArrayList<CacheEntry>();
    private int index;

    public CachedVideoView(Context context) {
        super(context);
        setOnPreparedListener(mp -> mp.setVolume(0f, 0f));
        setOnCompletionListener(mp -> playNext());
        // A broken entry is skipped rather than shown as an error dialog; a lone one just stops.
        setOnErrorListener((mp, what, extra) -> {
            if (caches.size() > 1) playNext();
            return true;
        });
    }

    /**
     * Replaces the entries and plays the first one.
     */
    public void setCaches(List<CacheEntry> entries) {
        caches.clear();
        for (CacheEntry e : entries) {
            if (e != null && e.getUrl() != null && !e.getUrl().isEmpty()) caches.add(e);
        }
        index = -1;
        playNext();
    }

    private void playNext() {
        if (caches.isEmpty()) return;
        index = (index + 1) % caches.size();
        setVideoURI(Uri.parse(caches.get(index).getUrl()));
        start();
    }
}
