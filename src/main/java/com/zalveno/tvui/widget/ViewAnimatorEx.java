package com.zalveno.tvui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * FrameLayout whose children are shown and hidden by id with an animation: a slide in their
 * direction (from off the layout's edge) or a zoom from the centre. Children start hidden;
 * children that implement IViewAnimatorExChildView are told each step.
 */
public class ViewAnimatorEx extends FrameLayout {
    private static final long DURATION = 300;
    private final Map<View, AnimationDirection> directions = new HashMap<>();
    private final Set<View> hiding = new HashSet<>();

    public enum AnimationDirection {
        NONE, UP, DOWN, LEFT, RIGHT, CENTER
    }

    /** Steps of a child's life in the animator. */
    public interface IViewAnimatorExChildView {
        /** Added to the animator. */
        default void onAttach(ViewAnimatorEx viewAnimatorEx) {
        }

        /** About to be shown. */
        default void onPrepare(ViewAnimatorEx viewAnimatorEx) {
        }

        /** Show animation starts. */
        default void onShow() {
        }

        /** Show animation ended. */
        default void onShown(ViewAnimatorEx viewAnimatorEx) {
        }

        /** Hide animation starts. */
        default void onHide() {
        }

        /** Hidden after its animation. */
        default void onHidden(ViewAnimatorEx viewAnimatorEx) {
        }
    }

    public ViewAnimatorEx(Context context) {
        super(context);
    }

    public ViewAnimatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAnimatedView(View view, int gravity, AnimationDirection direction) {
        insertAnimatedView(view, gravity, direction, -1);
    }

    /** Adds the view hidden at index (-1 for the end), laid out by gravity. */
    public void insertAnimatedView(View view, int gravity, AnimationDirection direction, int index) {
        view.setVisibility(GONE);
        directions.put(view, direction);
        addView(view, index, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        if (view instanceof IViewAnimatorExChildView) {
            ((IViewAnimatorExChildView) view).onAttach(this);
        }
    }

    public void showViews(List<Integer> ids) {
        show(toArray(ids));
    }

    public void hideViews(List<Integer> ids) {
        hide(toArray(ids));
    }

    /** Shows the children with these ids that are not visible yet or are being hidden. */
    public void show(int... ids) {
        for (int id : ids) {
            View v = findChild(id);
            if (v == null || (v.getVisibility() == VISIBLE && !hiding.remove(v))) {
                continue;
            }
            final IViewAnimatorExChildView child = v instanceof IViewAnimatorExChildView ? (IViewAnimatorExChildView) v : null;
            if (child != null) {
                child.onPrepare(this);
            }
            v.animate().cancel();
            float[] h = hiddenState(v);
            v.setTranslationX(h[0]);
            v.setTranslationY(h[1]);
            v.setScaleX(h[2]);
            v.setScaleY(h[2]);
            v.setAlpha(h[2]);
            v.setVisibility(VISIBLE);
            if (child != null) {
                child.onShow();
            }
            animateTo(v, new float[]{0, 0, 1}).withEndAction(() -> {
                if (child != null) {
                    child.onShown(this);
                }
            }).start();
        }
    }

    /** Hides the visible children with these ids; with no id, every visible child. */
    public void hide(int... ids) {
        int count = ids.length == 0 ? getChildCount() : ids.length;
        for (int i = 0; i < count; i++) {
            final View v = ids.length == 0 ? getChildAt(i) : findChild(ids[i]);
            if (v == null || v.getVisibility() != VISIBLE) {
                continue;
            }
            final IViewAnimatorExChildView child = v instanceof IViewAnimatorExChildView ? (IViewAnimatorExChildView) v : null;
            if (child != null) {
                child.onHide();
            }
            v.animate().cancel();
            hiding.add(v);
            animateTo(v, hiddenState(v)).withEndAction(() -> {
                hiding.remove(v);
                v.setVisibility(GONE);
                v.setTranslationX(0);
                v.setTranslationY(0);
                v.setScaleX(1);
                v.setScaleY(1);
                v.setAlpha(1);
                if (child != null) {
                    child.onHidden(this);
                }
            }).start();
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        directions.remove(child);
        hiding.remove(child);
    }

    private View findChild(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** Animates translation x, y and scale (alpha follows scale); NONE changes at once. */
    private ViewPropertyAnimator animateTo(View v, float[] state) {
        return v.animate().setDuration(direction(v) == AnimationDirection.NONE ? 0 : DURATION)
                .translationX(state[0]).translationY(state[1]).scaleX(state[2]).scaleY(state[2]).alpha(state[2]);
    }

    /** Translation x, y and scale of a hidden child: off the edge it slides from, or shrunk to the centre. */
    private float[] hiddenState(View v) {
        switch (direction(v)) {
            case UP:
                return new float[]{0, getHeight(), 1};
            case DOWN:
                return new float[]{0, -getHeight(), 1};
            case LEFT:
                return new float[]{getWidth(), 0, 1};
            case RIGHT:
                return new float[]{-getWidth(), 0, 1};
            case CENTER:
                return new float[]{0, 0, 0};
            default:
                return new float[]{0, 0, 1};
        }
    }

    private AnimationDirection direction(View v) {
        AnimationDirection direction = directions.get(v);
        return direction == null ? AnimationDirection.NONE : direction;
    }

    private static int[] toArray(List<Integer> ids) {
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return array;
    }
}
