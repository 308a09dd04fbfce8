package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the seek controller; it never takes focus, the controller moves it by keys.
 */
public class CustomSeekBar extends SeekBar {
    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }
}
