package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

/**
 * Flash-sale goods cell: image, name, price and whether the sale is on. Cells outside the
 * selected row are dimmed, and masked cells are covered while the list scrolls.
 */
public class FlashSaleItemView extends FrameLayout implements IMaskable {
    private final ImageView imageView;
    private final TextView nameView;
    private final TextView priceView;
    private final TextView stateView;
    private final View maskView;

    public FlashSaleItemView(Context context) {
        this(context, false);
    }

    /**
     * Horizontal puts the text beside the image instead of under it.
     */
    protected FlashSaleItemView(Context context, boolean horizontal) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setBackgroundResource(R.drawable.new_ui_flash_sale_item_bg);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.d_230dp));
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        body.addView(imageView, horizontal ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout text = new LinearLayout(context);
        text.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        text.addView(nameView);
        priceView = new TextView(context);
        priceView.setTextColor(Color.RED);
        text.addView(priceView);
        stateView = new TextView(context);
        text.addView(stateView);
        body.addView(text, horizontal ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(GetContentListData.Content content) {
        nameView.setText(content.getName());
        priceView.setText(ShopContentPosterView.priceText(getContext(), content));
        Glide.with(getContext()).load(content.getImageUrl()).placeholder(R.drawable.item_default_pic).into(imageView);
    }

    /**
     * True while the sale of this cell's session is on; set when the cell is selected.
     */
    public void setActiveState(boolean active) {
        stateView.setText(active ? R.string.ui_sale_active : R.string.ui_sale_coming);
        stateView.setTextColor(active ? Color.RED : Color.GRAY);
    }

    public void setDimmed(boolean dimmed) {
        setAlpha(dimmed ? 0.6f : 1f);
    }

    @Override
    public void mask() {
        maskView.setVisibility(VISIBLE);
    }

    @Override
    public void unmask() {
        maskView.setVisibility(GONE);
    }

    @Override
    public void clear() {
        Glide.with(getContext()).clear(imageView);
        nameView.setText("");
        priceView.setText("");
    }
}
