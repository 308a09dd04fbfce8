package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows its text top to bottom, one character per line.
 */
public class TextViewVertical extends TextView {
    public TextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, n = text == null ? 0 : text.length(); i < n; i++) {
            if (i > 0) sb.append('\n');
            sb.append(text.charAt(i));
        }
        super.setText(sb, type);
    }
}
