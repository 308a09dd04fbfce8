package com.zalveno.tvui.volley;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable that counts the views showing it and whether a cache holds it; the bitmap is
 * recycled once neither does.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int displayCount;
    private boolean cached;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayCount++;
            hasBeenDisplayed = true;
        } else {
            displayCount--;
        }
        checkState();
    }

    public synchronized void setIsCached(boolean isCached) {
        cached = isCached;
        checkState();
    }

    private void checkState() {
        Bitmap bitmap = getBitmap();
        if (displayCount <= 0 && !cached && hasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
