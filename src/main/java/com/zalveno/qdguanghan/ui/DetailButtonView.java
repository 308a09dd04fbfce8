package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * Shop detail action button: an icon and a name side by side. It also carries the shop's
 * location that the purchase started from it refers to.
 */
public class DetailButtonView extends LinearLayout {
    private final ImageView iconView;
    private final TextView nameView;
    private long longitude;
    private long latitude;

    public DetailButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.shop_detail_button_bg);
        setClickable(true);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        iconView = new ImageView(context);
        addView(iconView);
        nameView = new TextView(context);
        nameView.setPadding(pad / 2, 0, 0, 0);
        addView(nameView);
    }

    public void setIconView(int resId) {
        iconView.setImageResource(resId);
    }

    public void setNameView(CharSequence name) {
        nameView.setText(name);
    }

    public void setNameView(int resId) {
        nameView.setText(resId);
    }

    public void setLocation(long longitude, long latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
