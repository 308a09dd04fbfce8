package com.zalveno.tvui.volley;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;

/**
 * Image loader over a Volley queue. Decoded images stay in memory as RecyclingBitmapDrawables, and
 * every response is kept in the queue's disk cache for 30 days whatever its cache headers say.
 */
public class ForceCachedImageLoader {
    private static final long CACHE_TTL = 30L * 24 * 3600 * 1000;
    private final RequestQueue queue;
    private final Resources resources;
    private final LruCache<String, RecyclingBitmapDrawable> cache;

    public interface ImageListener extends Response.ErrorListener {
        /** isImmediate is true when the image came from memory, during the get call. */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public static class ImageContainer {
        private final BitmapDrawable drawable;

        ImageContainer(BitmapDrawable drawable) {
            this.drawable = drawable;
        }

        public BitmapDrawable getBitmapDrawable() {
            return drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public ForceCachedImageLoader(RequestQueue queue, Resources resources) {
        this.queue = queue;
        this.resources = resources;
        // an eighth of the heap for decoded images
        cache = new LruCache<String, RecyclingBitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, RecyclingBitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, RecyclingBitmapDrawable oldValue,
                    RecyclingBitmapDrawable newValue) {
                oldValue.setIsCached(false);
            }
        };
    }

    /** Delivers the image at url, scaled down to fit maxWidth x maxHeight (0 for no limit). */
    public void get(String url, final ImageListener listener, int maxWidth, int maxHeight) {
        final String key = maxWidth + "#" + maxHeight + "#" + url;
        RecyclingBitmapDrawable cached = cache.get(key);
        if (cached != null && !cached.getBitmap().isRecycled()) {
            listener.onResponse(new ImageContainer(cached), true);
            return;
        }
        queue.add(new ForcedCacheImageRequest(url, bitmap -> {
            RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(resources, bitmap);
            drawable.setIsCached(true);
            cache.put(key, drawable);
            listener.onResponse(new ImageContainer(drawable), false);
        }, maxWidth, maxHeight, listener));
    }

    private static class ForcedCacheImageRequest extends ImageRequest {
        ForcedCacheImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                Response.ErrorListener errorListener) {
            super(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE,
                    Bitmap.Config.ARGB_8888, errorListener);
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            Response<Bitmap> parsed = super.parseNetworkResponse(response);
            if (!parsed.isSuccess()) {
                return parsed;
            }
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            if (entry == null) {
                // no-store responses get an entry of their own
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.allResponseHeaders = response.allHeaders;
            }
            entry.ttl = entry.softTtl = System.currentTimeMillis() + CACHE_TTL;
            return Response.success(parsed.result, entry);
        }
    }
}
