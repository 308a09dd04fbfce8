package com.zalveno.tvui.volley;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that marks a RecyclingBitmapDrawable displayed while it shows it, so the bitmap is
 * recycled once no view shows it any more.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(true);
        }
        if (previous instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) previous).setIsDisplayed(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }
}
