package com.zalveno.qdguanghan.player.ui;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.qdguanghan.player.ui.widget.VideoBanner;

/**
 * One line at the top naming the sale and its price; shown on play start, gone after 5 s.
 */
public class TvShoppingSimpleBanner extends VideoBanner {
    private GetSaleDetailData.Content content;

    public TvShoppingSimpleBanner(Context context) {
        super(context);
    }

    public void setContent(GetSaleDetailData.Content content) {
        this.content = content;
    }

    @Override
    protected boolean hasText() {
        return content != null;
    }

    @Override
    protected CharSequence getText() {
        return content == null ? null : content.getName() + "  ¥" + content.getPrice();
    }
}
