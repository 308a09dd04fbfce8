package com.zalveno.qdguanghan.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * The new-version prompt: icon, title, message and a confirm and a cancel button. Buttons report
 * BUTTON_POSITIVE or BUTTON_NEGATIVE to their listener and leave dismissing to it.
 */
public class UpdateDialog extends Dialog {
    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private Drawable icon;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public UpdateDialog create() {
            final UpdateDialog dialog = new UpdateDialog(context);
            int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout head = new LinearLayout(context);
            head.setGravity(Gravity.CENTER_VERTICAL);
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            head.addView(iconView);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(24);
            titleView.setPadding(pad / 2, 0, 0, 0);
            head.addView(titleView);
            root.addView(head);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, pad, 0, pad);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.CENTER_HORIZONTAL);
            Button positive = addButton(buttons, positiveText, positiveListener, dialog, BUTTON_POSITIVE);
            addButton(buttons, negativeText, negativeListener, dialog, BUTTON_NEGATIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setOnKeyListener(keyListener);
            if (positive != null) positive.requestFocus();
            return dialog;
        }

        private Button addButton(LinearLayout parent, CharSequence text, final DialogInterface.OnClickListener listener,
                                 final UpdateDialog dialog, final int which) {
            if (text == null) return null;
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) listener.onClick(dialog, which);
            });
            parent.addView(button);
            return button;
        }
    }
}
