package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

/**
 * Goods cell of a category grid: the square icon (or the image), the name and the price. It is
 * dimmed while masked.
 */
public class CategoryItemView extends FrameLayout implements IMaskable {
    private GetContentListData.Content content;
    private final ImageView imageView;
    private final TextView nameView;
    private final TextView priceView;
    private final View maskView;

    public CategoryItemView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setMaxLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        column.addView(nameView);
        priceView = new TextView(context);
        priceView.setTextColor(Color.RED);
        column.addView(priceView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setContent(GetContentListData.Content content) {
        this.content = content;
        nameView.setText(content.getName());
        priceView.setText(ShopContentPosterView.priceText(getContext(), content));
        String url = TextUtils.isEmpty(content.getSquareIconUrl()) ? content.getImageUrl() : content.getSquareIconUrl();
        Glide.with(getContext()).load(url).placeholder(R.drawable.item_default_pic).into(imageView);
    }

    public GetContentListData.Content getContent() {
        return content;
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
        content = null;
    }
}
