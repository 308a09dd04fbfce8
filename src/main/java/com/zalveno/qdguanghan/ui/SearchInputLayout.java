package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The search column: the typed keyword above an ImeBoard that types into it. Text watchers see
 * every change, whether typed or set.
 */
public class SearchInputLayout extends LinearLayout {
    private final TextView inputView;
    private final ImeBoard imeBoard;

    public SearchInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        inputView = new TextView(context);
        inputView.setSingleLine(true);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setTextSize(24);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        imeBoard = new ImeBoard(context);
        imeBoard.setTarget(inputView);
        addView(imeBoard);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    public void setDVBImeCallback(ImeBoard.ImeCallback callback) {
        imeBoard.setImeCallback(callback);
    }

    public void setSearchString(CharSequence text) {
        inputView.setText(text);
    }

    /**
     * Empties the keyword and puts focus back on the keyboard.
     */
    public void resetInput() {
        inputView.setText("");
        imeBoard.requestFocus();
    }
}
