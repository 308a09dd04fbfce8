package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

/**
 * Goods poster: the content poster with the price in the top right corner.
 */
public class ShopContentPosterView extends ContentPosterView {
    private final TextView priceView;

    public ShopContentPosterView(Context context) {
        super(context);
        priceView = new TextView(context);
        priceView.setTextColor(Color.WHITE);
        priceView.setBackgroundColor(Color.argb(178, 255, 0, 0));
        addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * The shown price is the marking price plus the retail price, as the list cells show it.
     */
    static String priceText(Context context, GetContentListData.Content content) {
        return context.getString(R.string.ui_price_fmt, content.getMarkingPrice() + content.getRetailPrice());
    }

    @Override
    public void setContent(GetContentListData.Content content) {
        super.setContent(content);
        if (content != null) priceView.setText(priceText(getContext(), content));
    }
}
