/*
 * Shows a loading image that slides from the left edge to the right edge of the widget while
 * pulsing in opacity, repeating until stopped.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.boyile.flb.shop.R;

public class LoadingBlinkWidget extends FrameLayout {
    private ImageView blinkImage;
    private boolean blinking = false;

    public LoadingBlinkWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_blink, this);
        blinkImage = findViewById(R.id.blink);
    }

    public void startBlink() {
        // A second start while the animation runs is ignored; stopBlink clears the flag so it can
        // start again.
        if (blinking) {
            return;
        }
        blinking = true;
        // Measured sizes are read at call time, so the widget must already be laid out; before
        // that both are 0 and the image does not move. With a width of 600 and an image of 100, it
        // slides 500 px.
        int width = getMeasuredWidth();
        int selfWidth = blinkImage.getMeasuredWidth();
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, width - selfWidth, 0, 0);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(1800);
        animationSet.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1f);
        // Three 600 ms fades from 0.6 to full opacity fit into each 1800 ms slide.
        alphaAnimation.setDuration(600);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatCount(Animation.INFINITE);
        blinkImage.startAnimation(animationSet);
    }

    public void stopBlink() {
        blinkImage.clearAnimation();
        blinking = false;
    }
}
