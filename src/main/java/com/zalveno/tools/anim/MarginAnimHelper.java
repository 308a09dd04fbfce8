package com.zalveno.tools.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides a view by animating one of its margins from the current value to a target value.
 */
public class MarginAnimHelper {
    public enum Direction {
        TOP
    }

    public interface AnimatorListener {
        void onAnimStart();

        void onAnimEnd();
    }

    private final ValueAnimator animator = new ValueAnimator();
    private AnimatorListener listener;

    public void setAnimatorListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setTarget(final View view, Direction direction, int value) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        animator.setIntValues(params.topMargin, value);
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(a -> {
            params.topMargin = (Integer) a.getAnimatedValue();
            view.setLayoutParams(params);
        });
    }

    public void start() {
        animator.removeAllListeners();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimEnd();
            }
        });
        animator.start();
    }
}
