package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.utils.LoginInfoUtil;

/**
 * The order panel beside the login panel: the goods title and price, the logged-in phone number,
 * and a confirm and a close button. Null content blanks it.
 */
public class OrderInfoView extends LinearLayout {
    private final TextView titleView;
    private final TextView priceView;
    private final TextView phoneView;
    private final Button confirmButton;
    private LoginAndOrderInfoLayout loginAndOrderInfoView;
    private LoginAndOrderInfoLayout.OnCloseListener closeListener;
    private LoginAndOrderInfoLayout.OnConfirmBuyClickListener confirmBuyClickListener;

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(24);
        addView(titleView);
        priceView = new TextView(context);
        addView(priceView);
        phoneView = new TextView(context);
        addView(phoneView);
        confirmButton = new Button(context);
        confirmButton.setText(R.string.ui_order_confirm);
        confirmButton.setOnClickListener(v -> {
            if (confirmBuyClickListener != null) confirmBuyClickListener.onConfirmBuyClick();
        });
        addView(confirmButton);
        Button closeButton = new Button(context);
        closeButton.setText(R.string.ui_order_close);
        closeButton.setOnClickListener(v -> {
            if (closeListener != null) closeListener.onClose();
        });
        addView(closeButton);
    }

    /**
     * The layout holding this panel and the login panel.
     */
    public void setLoginAndOrderInfoView(LoginAndOrderInfoLayout layout) {
        loginAndOrderInfoView = layout;
    }

    public void setupWithDetailData(GetSaleDetailData.Content content) {
        if (content == null) {
            titleView.setText("");
            priceView.setText("");
            confirmButton.setEnabled(false);
        } else {
            titleView.setText(content.getTitle());
            String price = content.getPriceText();
            priceView.setText(TextUtils.isEmpty(price) ? getContext().getString(R.string.ui_price_fmt, content.getPrice()) : price);
            confirmButton.setEnabled(true);
        }
        phoneView.setText(getContext().getString(R.string.ui_order_phone_fmt, LoginInfoUtil.getLoginPhoneNumber(getContext())));
    }

    public void show() {
        setVisibility(VISIBLE);
        confirmButton.requestFocus();
    }

    public void setOnCloseListenerListener(LoginAndOrderInfoLayout.OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnConfirmBuyClickListener(LoginAndOrderInfoLayout.OnConfirmBuyClickListener listener) {
        confirmBuyClickListener = listener;
    }
}
