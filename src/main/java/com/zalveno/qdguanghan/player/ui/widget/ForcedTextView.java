package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls (marquee) while forced, as if it had focus.
 */
public class ForcedTextView extends TextView {
    private boolean forced;

    public ForcedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMarqueeRepeatLimit(-1);
    }

    public void setForced(boolean forced) {
        this.forced = forced;
        setEllipsize(forced ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setSelected(forced);
    }

    @Override
    public boolean isFocused() {
        return forced || super.isFocused();
    }
}
