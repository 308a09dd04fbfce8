package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * On-screen search keyboard: A-Z and 0-9 in rows of six, then Clear and Delete. OK on a key types
 * it into the target text view; remote digit keys and a keyboard's letter keys type directly.
 */
public class ImeBoard extends LinearLayout {
    public interface ImeCallback {
        /** Clear was pressed and the text emptied. */
        void onSavePressed();

        /** Delete was pressed with nothing left to delete. */
        void onDeletePressed();

        /** Up was pressed on the top row. */
        void onUpPressed();

        /** Enter was pressed where no key takes it; true when the callback handled it. */
        boolean onEnterPressed();

        /** Called before typing changes the text, with the text it is about to hold. */
        void onSearchTypeChanged(String keyword, int searchType);
    }

    private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int COLUMNS = 6;
    private TextView target;
    private ImeCallback callback;

    public ImeBoard(Context context) {
        this(context, null);
    }

    public ImeBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final String key = KEYS.substring(i, i + 1);
            addKey(row, key, 1, v -> type(key));
        }
        row = new LinearLayout(context);
        addView(row);
        addKey(row, context.getString(R.string.ui_key_clear), COLUMNS / 2, v -> clear());
        addKey(row, context.getString(R.string.ui_key_delete), COLUMNS / 2, v -> delete());
    }

    private void addKey(LinearLayout row, String text, int weight, OnClickListener listener) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setFocusable(true);
        key.setBackgroundResource(R.drawable.button_focus_highlight);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        key.setOnClickListener(listener);
        row.addView(key, new LayoutParams(size * weight, size));
    }

    public void setTarget(TextView target) {
        this.target = target;
    }

    public void setImeCallback(ImeCallback callback) {
        this.callback = callback;
    }

    private void setText(String text) {
        if (callback != null) callback.onSearchTypeChanged(text, 1);
        target.setText(text);
    }

    private void type(String key) {
        setText(target.getText().toString() + key);
    }

    private void delete() {
        CharSequence text = target.getText();
        if (text.length() == 0) {
            if (callback != null) callback.onDeletePressed();
        } else {
            setText(text.subSequence(0, text.length() - 1).toString());
        }
    }

    private void clear() {
        if (target.getText().length() > 0) setText("");
        if (callback != null) callback.onSavePressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
                type(String.valueOf(code - KeyEvent.KEYCODE_0));
                return true;
            }
            if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) {
                type(String.valueOf((char) ('A' + code - KeyEvent.KEYCODE_A)));
                return true;
            }
            if (code == KeyEvent.KEYCODE_DEL) {
                delete();
                return true;
            }
            View focused = findFocus();
            if (code == KeyEvent.KEYCODE_DPAD_UP && focused != null
                    && FocusFinder.getInstance().findNextFocus(this, focused, FOCUS_UP) == null) {
                if (callback != null) callback.onUpPressed();
                return true;
            }
        }
        // OK on a key types it; an Enter no key takes is the callback's
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        return code == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
                && callback != null && callback.onEnterPressed();
    }
}
