package com.zalveno.tvui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * Dialog made by its Builder from a frame layout and a content view. The content view goes into
 * dialog_content (or at the frame's end); the message and its icon go into dialog_message, the
 * buttons are dialog_positive and dialog_negative.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int iconId;
        private int style;
        private int gravity;
        private View contentView;
        private String message;
        private int positiveTextId;
        private int negativeTextId;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Drawn left of the message; 0 for none. */
        public Builder setIcon(int iconId) {
            this.iconId = iconId;
            return this;
        }

        /** The dialog theme; 0 for the default one. */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** Window gravity; 0 keeps the theme's. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveTextId = textId;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeTextId = textId;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, style);
            View root = layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, null) : contentView;
            if (contentView != null && root != contentView) {
                ViewGroup holder = root.findViewById(R.id.dialog_content);
                (holder != null ? holder : (ViewGroup) root).addView(contentView);
            }
            TextView messageView = root.findViewById(R.id.dialog_message);
            if (messageView != null) {
                messageView.setText(message);
                messageView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }
            bindButton(dialog, root.findViewById(R.id.dialog_positive), positiveTextId, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, root.findViewById(R.id.dialog_negative), negativeTextId, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(root);
            if (gravity != 0) {
                dialog.getWindow().setGravity(gravity);
            }
            return dialog;
        }

        /** A button without text is hidden; one without listener only dismisses. */
        private static void bindButton(final CustomDialog dialog, View view, int textId,
                final DialogInterface.OnClickListener listener, final int which) {
            if (!(view instanceof TextView)) {
                return;
            }
            if (textId == 0) {
                view.setVisibility(View.GONE);
                return;
            }
            ((TextView) view).setText(textId);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
