package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * The end-of-list footer of a grid: a centred line saying everything is shown.
 */
public class BottomBar {
    private final TextView layoutView;

    /**
     * visible decides whether the footer shows its text or only keeps its place.
     */
    public BottomBar(Context context, boolean visible) {
        layoutView = new TextView(context);
        layoutView.setText(R.string.ui_bottom_bar);
        layoutView.setTextColor(Color.GRAY);
        layoutView.setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layoutView.setPadding(0, pad, 0, pad);
        layoutView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public View getLayoutView() {
        return layoutView;
    }
}
