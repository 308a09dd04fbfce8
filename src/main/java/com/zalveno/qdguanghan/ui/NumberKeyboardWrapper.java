package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * On-screen number pad (1-9, then Delete, 0, OK). OK on a key, or a remote digit, DEL or ENTER
 * key while the pad has focus, goes to the text callback.
 */
public class NumberKeyboardWrapper extends LinearLayout {
    public interface ITextCallback {
        void onNumber(int digit);

        void onDelete();

        void onConfirm();
    }

    private ITextCallback textCallback;

    public NumberKeyboardWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 1; i <= 9; i++) {
            if (i % 3 == 1) {
                row = new LinearLayout(context);
                addView(row);
            }
            final int digit = i;
            addKey(row, String.valueOf(i), v -> number(digit));
        }
        row = new LinearLayout(context);
        addView(row);
        addKey(row, context.getString(R.string.ui_key_delete), v -> delete());
        addKey(row, "0", v -> number(0));
        addKey(row, context.getString(R.string.ui_key_confirm), v -> confirm());
    }

    private void addKey(LinearLayout row, String text, OnClickListener listener) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setFocusable(true);
        key.setBackgroundResource(R.drawable.button_focus_highlight);
        key.setOnClickListener(listener);
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        row.addView(key, new LayoutParams(size, size));
    }

    public void setITextCallback(ITextCallback callback) {
        textCallback = callback;
    }

    private void number(int digit) {
        if (textCallback != null) textCallback.onNumber(digit);
    }

    private void delete() {
        if (textCallback != null) textCallback.onDelete();
    }

    private void confirm() {
        if (textCallback != null) textCallback.onConfirm();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
                number(code - KeyEvent.KEYCODE_0);
                return true;
            }
            if (code == KeyEvent.KEYCODE_DEL) {
                delete();
                return true;
            }
            if (code == KeyEvent.KEYCODE_ENTER) {
                confirm();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
