package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

/**
 * Grid poster: the content's image filling the cell, its name in a band at the bottom, and the
 * new and update tags (hidden) in the top right corner.
 */
public class BasePosterView extends FrameLayout {
    protected GetContentListData.Content content;
    private final ImageView foregroundView;
    private final TextView titleView;

    public BasePosterView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        foregroundView = new ImageView(context);
        foregroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addTag(context, R.id.new_tag);
        addTag(context, R.id.update_tag);
    }

    private void addTag(Context context, int id) {
        ImageView tag = new ImageView(context);
        tag.setId(id);
        tag.setVisibility(GONE);
        addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getForegroundView() {
        return foregroundView;
    }

    public void setContent(GetContentListData.Content content) {
        this.content = content;
        if (content == null) return;
        titleView.setText(content.getName());
        Glide.with(getContext()).load(content.getImageUrl()).placeholder(R.drawable.item_default_pic).into(foregroundView);
    }
}
