package com.zalveno.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * Tells that the network is down, with a confirm and a cancel button whose actions the caller
 * sets; the default focus view takes focus each time the dialog shows.
 */
public class NetworkDialog extends Dialog {
    private final Button confirmButton;
    private final Button cancelButton;
    private View defaultFocus;

    public NetworkDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(R.string.network_error_tips);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        confirmButton = new Button(context);
        confirmButton.setText(R.string.ok);
        cancelButton = new Button(context);
        cancelButton.setText(R.string.cancel);
        buttons.addView(confirmButton);
        buttons.addView(cancelButton);
        root.addView(buttons);
        setContentView(root);
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public void setDefaultFocus(View view) {
        defaultFocus = view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (defaultFocus != null) {
            defaultFocus.requestFocus();
        }
    }
}
