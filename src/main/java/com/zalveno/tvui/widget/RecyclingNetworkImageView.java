package com.zalveno.tvui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.VolleyError;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;
import com.zalveno.tvui.volley.RecyclingImageView;

/**
 * RecyclingImageView that shows the image at a URL, loaded through ImageReq. It is loaded again
 * when the view comes back to a window, since leaving it releases the image.
 */
public class RecyclingNetworkImageView extends RecyclingImageView {
    private String url;
    private String loadedUrl;

    public RecyclingNetworkImageView(Context context) {
        super(context);
    }

    public RecyclingNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        this.url = url;
        load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        load();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        loadedUrl = null;
    }

    private void load() {
        if (url == null || url.equals(loadedUrl)) {
            return;
        }
        final String requested = url;
        loadedUrl = url;
        setImageDrawable(null);
        ImageReq.load(getContext(), url, new ForceCachedImageLoader.ImageListener() {
            @Override
            public void onResponse(ForceCachedImageLoader.ImageContainer response, boolean isImmediate) {
                // a response for a URL set before the current one is dropped
                if (requested.equals(url)) {
                    setImageDrawable(response.getBitmapDrawable());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (requested.equals(url)) {
                    loadedUrl = null;
                }
            }
        });
    }
}
