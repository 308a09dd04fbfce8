package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Personal page entry: an icon with a title and a subtitle under it, centred.
 */
public class PersonalContentPosterView extends LinearLayout {
    private final ImageView foregroundView;
    private final TextView titleView;
    private final TextView subTitleView;

    public PersonalContentPosterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        foregroundView = new ImageView(context);
        addView(foregroundView);
        titleView = new TextView(context);
        addView(titleView);
        subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        addView(subTitleView);
    }

    public ImageView getForegroundView() {
        return foregroundView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }
}
