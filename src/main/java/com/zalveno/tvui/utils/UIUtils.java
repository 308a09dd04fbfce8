package com.zalveno.tvui.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class UIUtils {

    /** True when child is parent itself or lies anywhere below it. */
    public static boolean isDescendant(View parent, View child) {
        if (parent == null || child == null) {
            return false;
        }
        for (Object v = child; v instanceof View; v = ((View) v).getParent()) {
            if (v == parent) {
                return true;
            }
        }
        return false;
    }

    /** A view that is attached to a window and shown. */
    public static boolean isValidView(View view) {
        return view != null && view.isAttachedToWindow() && view.isShown();
    }

    /**
     * Drawing order that draws the child at selected last, so it stays above its neighbours; the
     * children after it move one step forward. A negative or out-of-range selected keeps the
     * normal order.
     */
    public static int getDrawingOrder(int childCount, int index, int selected) {
        if (selected < 0 || selected >= childCount) {
            return index;
        }
        if (index == childCount - 1) {
            return selected;
        }
        return index >= selected ? index + 1 : index;
    }

    /** A short shake telling that focus can go no further. */
    public static Animator createEdgeAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -12, 12, -6, 6, 0);
        animator.setDuration(300);
        return animator;
    }
}
