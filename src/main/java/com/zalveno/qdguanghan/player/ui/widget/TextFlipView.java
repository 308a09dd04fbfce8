package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the lines of its text one at a time, 3 s each; after the given number of rounds the end
 * action runs.
 */
public class TextFlipView extends TextView {
    private static final long INTERVAL = 3000;
    private String[] lines = new String[0];
    private int step;
    private int total;
    private Runnable endAction;

    private final Runnable flipTask = new Runnable() {
        @Override
        public void run() {
            if (step >= total) {
                if (endAction != null) {
                    endAction.run();
                }
                return;
            }
            TextFlipView.super.setText(lines[step++ % lines.length]);
            postDelayed(this, INTERVAL);
        }
    };

    public TextFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text to flip, one line per page. */
    public void setText(String text) {
        lines = text.split("\n");
        super.setText(lines[0]);
    }

    public void startFlip(int rounds, Runnable endAction) {
        stopFlip();
        this.endAction = endAction;
        step = 0;
        total = rounds * lines.length;
        post(flipTask);
    }

    public void stopFlip() {
        removeCallbacks(flipTask);
    }
}
