/*
 * Loads image URLs into ImageViews through GlideApp using two shared option sets. Each set uses
 * the default item picture as placeholder and error image, applies center crop and caches the
 * source data on disk.
 */
package com.zalveno.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.tools.glide.GlideApp;

public class GlideUtils {

    public static RequestOptions options;
    public static RequestOptions optionsNoAnim;

    static {
        options = new RequestOptions().placeholder(R.drawable.item_default_pic).error(R.drawable.item_default_pic).centerCrop();
        options = options.diskCacheStrategy(DiskCacheStrategy.DATA);
        optionsNoAnim = new RequestOptions().placeholder(R.drawable.item_default_pic).error(R.drawable.item_default_pic).centerCrop();
        optionsNoAnim = optionsNoAnim.diskCacheStrategy(DiskCacheStrategy.DATA);
    }

    private GlideUtils() {
        throw new IllegalStateException("GlideUtils...");
    }

    public static void loadImage(String url, ImageView view, boolean isAnim, RequestListener<Drawable> listener) {
        // Before layout getWidth can be 0, so the measured size is used as a fallback.
        int width = view.getWidth();
        int height = view.getHeight();

        if (width == 0) {
            width = view.getMeasuredWidth();
        }

        if (height == 0) {
            height = view.getMeasuredHeight();
        }

        RequestBuilder<Drawable> builder = null;

        if (isAnim) {
            builder = GlideApp.with(view).load(url).apply(options);
            // Requests the image at twice the view size, so a 300×200 view loads at 600×400.
            builder = builder.override(width * 2, height * 2);
            builder = builder.transition(new DrawableTransitionOptions().crossFade(150));
            // The listener is attached in both branches; only this branch adds a cross-fade.
            builder = builder.listener(listener).transition(DrawableTransitionOptions.withCrossFade());
        } else {
            builder = GlideApp.with(view).load(url).apply(optionsNoAnim);
            builder = builder.override(width * 2, height * 2);
            builder = builder.listener(listener);
        }

        // into() starts the load and replaces any earlier request on this view.
        builder.into(view);
    }


}
