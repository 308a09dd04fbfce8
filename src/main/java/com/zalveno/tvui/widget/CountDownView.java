package com.zalveno.tvui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left, counting down from 5 once a second, and tells its listener when the
 * count starts and when it reaches 0.
 */
public class CountDownView extends TextView {
    private static final int SECONDS = 5;
    private OnCountDownListener onCountDownListener;
    private int secondsLeft;
    private final Runnable tick = this::tick;

    public interface OnCountDownListener {
        void start();

        void onFinish();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        onCountDownListener = listener;
    }

    public void startCountDown() {
        removeCallbacks(tick);
        secondsLeft = SECONDS;
        setText(String.valueOf(secondsLeft));
        if (onCountDownListener != null) {
            onCountDownListener.start();
        }
        postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        removeCallbacks(tick);
    }

    private void tick() {
        secondsLeft--;
        setText(String.valueOf(secondsLeft));
        if (secondsLeft > 0) {
            postDelayed(tick, 1000);
        } else if (onCountDownListener != null) {
            onCountDownListener.onFinish();
        }
    }
}
