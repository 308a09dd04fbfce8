package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Breaks its text at the last character that fits each line rather than at word boundaries, so
 * mixed Chinese and Latin titles fill every line.
 */
public class AutoSplitTextView extends TextView {
    // Set from the constructor too, so it carries no initializer.
    private CharSequence rawText;
    private boolean splitting;

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!splitting) rawText = text == null ? "" : text;
        super.setText(text, type);
        if (!splitting && getWidth() > 0) split(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) split(w);
    }

    private void split(int width) {
        int avail = width - getPaddingLeft() - getPaddingRight();
        if (avail <= 0) return;
        Paint paint = getPaint();
        StringBuilder sb = new StringBuilder();
        float lineWidth;
        for (String line : String.valueOf(rawText == null ? "" : rawText).replace("\r", "").split("\n", -1)) {
            if (sb.length() > 0) sb.append('\n');
            lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float cw = paint.measureText(String.valueOf(c));
                if (lineWidth + cw > avail && lineWidth > 0) {
                    sb.append('\n');
                    lineWidth = 0;
                }
                sb.append(c);
                lineWidth += cw;
            }
        }
        splitting = true;
        super.setText(sb, BufferType.NORMAL);
        splitting = false;
    }
}
