package com.zalveno.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Poster tile: an image filling the tile, drawn only while the tile is marked visible.
 */
public class PosterViewEx extends FrameLayout {
    private final ImageView foregroundView;

    public PosterViewEx(Context context) {
        super(context);
        foregroundView = new ImageView(context);
        foregroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getForegroundView() {
        return foregroundView;
    }

    /** Pages mark their tiles visible or not as they are shown and left; index is the tile's position. */
    public void updateItemStatus(boolean visible, int index) {
        foregroundView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
