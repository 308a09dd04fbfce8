package com.zalveno.qdguanghan.ui;

import android.content.Context;

/**
 * The wide first cell of a flash-sale list, with the text beside the image.
 */
public class FlashSaleListItemView extends FlashSaleItemView {
    public FlashSaleListItemView(Context context) {
        super(context, true);
    }
}
