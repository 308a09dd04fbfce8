package com.zalveno.tvui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.zalveno.tvui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one selected descendant of a ViewGroup and draws the focus frame around it. The frame
 * slides from the old child to the new one, the selected child is scaled while the group has
 * focus, DPAD keys select the nearest focusable or clickable descendant in their direction and
 * ENTER clicks the selected one (unless the group itself takes clicks).
 */
public class LayoutFocusHelper {
    private final ViewGroup parent;
    private View selectedView;
    private Drawable highlightDrawable;
    private Drawable shadowDrawable;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private long movingDuration = 200;
    private boolean keepFocus;
    private boolean excludePadding;
    private OnChildViewSelectedListener onChildViewSelectedListener;
    private OnMovingFocusListener onMovingFocusListener;
    private final Rect fromRect = new Rect();
    private final Rect toRect = new Rect();
    private final Rect drawRect = new Rect();
    private long moveStart;

    public LayoutFocusHelper(ViewGroup parent) {
        this.parent = parent;
    }

    public void setFocusHighlightDrawable(int drawableId) {
        highlightDrawable = drawableId == 0 ? null : parent.getContext().getDrawable(drawableId);
        parent.invalidate();
    }

    public void setFocusShadowDrawable(int drawableId) {
        shadowDrawable = drawableId == 0 ? null : parent.getContext().getDrawable(drawableId);
        parent.invalidate();
    }

    public void setFocusScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setFocusMovingDuration(long duration) {
        movingDuration = duration;
    }

    /** With keepFocus the frame stays drawn while the group has no focus. */
    public void setKeepFocus(boolean keepFocus) {
        this.keepFocus = keepFocus;
        parent.invalidate();
    }

    /** The frame goes around the child's content, inside its padding. */
    public void setExcludePadding(boolean excludePadding) {
        this.excludePadding = excludePadding;
    }

    public void setOnChildViewSelectedListener(OnChildViewSelectedListener listener) {
        onChildViewSelectedListener = listener;
    }

    public void setOnMovingFocusListener(OnMovingFocusListener listener) {
        onMovingFocusListener = listener;
    }

    public View getSelectedView() {
        return selectedView;
    }

    /** Index of the direct child that holds the selected view, or -1. */
    public int getSelectedViewIndex() {
        for (View v = selectedView; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() == parent) {
                return parent.indexOfChild(v);
            }
        }
        return -1;
    }

    public void setSelectedViewIndex(int index) {
        setSelectedView(parent.getChildAt(index));
    }

    public void setSelectedView(View view) {
        setSelectedView(view, false);
    }

    /** With force the same view is selected again, so its rect and scale are applied anew. */
    public void setSelectedView(View view, boolean force) {
        if (view == selectedView && !force) {
            return;
        }
        View old = selectedView;
        if (old != null && old != view) {
            showSelected(old, false);
        }
        // the frame slides from where it was last drawn
        fromRect.set(drawRect);
        moveStart = AnimationUtils.currentAnimationTimeMillis();
        selectedView = view;
        if (view != null && parent.hasFocus()) {
            showSelected(view, true);
        }
        parent.invalidate();
    }

    /** Draws the frame on the current selection at once, selecting the first item if none. */
    public void refreshFocus() {
        drawRect.setEmpty();
        if (selectedView == null || !UIUtils.isDescendant(parent, selectedView)) {
            selectedView = null;
            if (parent.hasFocus()) {
                setSelectedView(firstCandidate());
            }
        } else {
            setSelectedView(selectedView, true);
        }
        parent.invalidate();
    }

    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (!keepFocus) {
            // the frame appears on the selection without sliding from where it was last shown
            drawRect.setEmpty();
        }
        if (gainFocus) {
            if (selectedView == null || !UIUtils.isDescendant(parent, selectedView)) {
                selectedView = null;
                setSelectedView(firstCandidate());
            } else {
                showSelected(selectedView, true);
            }
        } else if (selectedView != null) {
            showSelected(selectedView, false);
        }
        parent.invalidate();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int direction = toDirection(keyCode);
        if (direction != 0) {
            View next = findNext(direction);
            if (next == null) {
                return false;
            }
            View old = selectedView;
            setSelectedView(next);
            if (onMovingFocusListener != null) {
                onMovingFocusListener.onMovingFocus(direction, old, next);
            }
            return true;
        }
        return isEnter(keyCode) && selectedView != null && !parent.isClickable();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return isEnter(keyCode) && !parent.isClickable() && clickSelected();
    }

    /** Clicks the selected view, or the first descendant of it that has a click listener. */
    public boolean clickSelected() {
        View target = findClickable(selectedView);
        return target != null && target.performClick();
    }

    /** Selects the item under the point, given in the group's coordinates. */
    public void setTouchPoint(float x, float y) {
        Rect r = new Rect();
        for (View v : candidates()) {
            getViewRectRaw(v, r);
            if (r.contains((int) x, (int) y)) {
                setSelectedView(v);
                return;
            }
        }
    }

    public int getChildDrawingOrder(int childCount, int index) {
        return UIUtils.getDrawingOrder(childCount, index, getSelectedViewIndex());
    }

    /** Draws the frame; call after the group has drawn its children. */
    public void drawFocus(Canvas canvas) {
        if (selectedView == null || !(parent.hasFocus() || keepFocus)
                || !UIUtils.isDescendant(parent, selectedView)) {
            return;
        }
        getViewRect(selectedView, toRect);
        float t = movingDuration <= 0 || fromRect.isEmpty() ? 1f
                : Math.min(1f, (AnimationUtils.currentAnimationTimeMillis() - moveStart) / (float) movingDuration);
        drawRect.set(lerp(fromRect.left, toRect.left, t), lerp(fromRect.top, toRect.top, t),
                lerp(fromRect.right, toRect.right, t), lerp(fromRect.bottom, toRect.bottom, t));
        if (shadowDrawable != null) {
            drawFocusRect(canvas, drawRect, shadowDrawable);
        }
        if (highlightDrawable != null) {
            drawFocusRect(canvas, drawRect, highlightDrawable);
        }
        if (t < 1f) {
            parent.invalidate();
        }
    }

    /** Draws one drawable around r, grown by the drawable's own padding. */
    protected void drawFocusRect(Canvas canvas, Rect r, Drawable drawable) {
        Rect padding = new Rect();
        drawable.getPadding(padding);
        drawable.setBounds(r.left - padding.left, r.top - padding.top, r.right + padding.right,
                r.bottom + padding.bottom);
        drawable.draw(canvas);
    }

    /** The child's rect in the group's coordinates, as drawn: with its scale and translation. */
    protected void getViewRect(View childView, Rect r) {
        getViewRectRaw(childView, r);
        int dx = (int) (childView.getWidth() * (childView.getScaleX() - 1f) / 2f);
        int dy = (int) (childView.getHeight() * (childView.getScaleY() - 1f) / 2f);
        r.inset(-dx, -dy);
        r.offset((int) childView.getTranslationX(), (int) childView.getTranslationY());
    }

    /** The view the frame goes around when the child is selected: the child itself. */
    protected View getFocusView(View child) {
        return child;
    }

    /** Whether the frame may go to the view: it takes focus or clicks. */
    protected boolean isFocusable(View v) {
        return v.isFocusable() || v.isClickable();
    }

    private void getViewRectRaw(View v, Rect r) {
        if (excludePadding) {
            r.set(v.getPaddingLeft(), v.getPaddingTop(), v.getWidth() - v.getPaddingRight(),
                    v.getHeight() - v.getPaddingBottom());
        } else {
            r.set(0, 0, v.getWidth(), v.getHeight());
        }
        if (v != parent) {
            parent.offsetDescendantRectToMyCoords(v, r);
        }
    }

    private void showSelected(View view, boolean selected) {
        if (scaleX != 1f || scaleY != 1f) {
            view.animate().scaleX(selected ? scaleX : 1f).scaleY(selected ? scaleY : 1f)
                    .setDuration(Math.max(movingDuration, 0)).start();
        }
        if (onChildViewSelectedListener != null) {
            onChildViewSelectedListener.onChildViewSelected(view, selected);
        }
    }

    /** The nearest candidate in the direction, weighing the distance along it 13 times more. */
    private View findNext(int direction) {
        if (selectedView == null || !UIUtils.isDescendant(parent, selectedView)) {
            return firstCandidate();
        }
        Rect src = new Rect();
        Rect dst = new Rect();
        getViewRectRaw(selectedView, src);
        View best = null;
        long bestScore = Long.MAX_VALUE;
        for (View v : candidates()) {
            if (v == selectedView) {
                continue;
            }
            getViewRectRaw(v, dst);
            long major;
            long minor;
            switch (direction) {
                case View.FOCUS_RIGHT:
                    if (!((src.left < dst.left || src.right <= dst.left) && src.right < dst.right)) continue;
                    major = Math.max(0, dst.left - src.right);
                    minor = Math.abs(src.centerY() - dst.centerY());
                    break;
                case View.FOCUS_LEFT:
                    if (!((src.right > dst.right || src.left >= dst.right) && src.left > dst.left)) continue;
                    major = Math.max(0, src.left - dst.right);
                    minor = Math.abs(src.centerY() - dst.centerY());
                    break;
                case View.FOCUS_DOWN:
                    if (!((src.top < dst.top || src.bottom <= dst.top) && src.bottom < dst.bottom)) continue;
                    major = Math.max(0, dst.top - src.bottom);
                    minor = Math.abs(src.centerX() - dst.centerX());
                    break;
                default:
                    if (!((src.bottom > dst.bottom || src.top >= dst.bottom) && src.top > dst.top)) continue;
                    major = Math.max(0, src.top - dst.bottom);
                    minor = Math.abs(src.centerX() - dst.centerX());
                    break;
            }
            long score = 13 * major * major + minor * minor;
            if (score < bestScore) {
                bestScore = score;
                best = v;
            }
        }
        return best;
    }

    private View firstCandidate() {
        List<View> list = candidates();
        return list.isEmpty() ? null : list.get(0);
    }

    /** Shown focusable or clickable descendants; the shown children when there are none. */
    private List<View> candidates() {
        List<View> list = new ArrayList<>();
        collect(parent, list);
        if (list.isEmpty()) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).getVisibility() == View.VISIBLE) {
                    list.add(parent.getChildAt(i));
                }
            }
        }
        return list;
    }

    private void collect(ViewGroup group, List<View> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (isFocusable(v)) {
                out.add(v);
            } else if (v instanceof ViewGroup) {
                collect((ViewGroup) v, out);
            }
        }
    }

    private static View findClickable(View v) {
        if (v == null || v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findClickable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int lerp(int from, int to, float t) {
        return (int) (from + (to - from) * t);
    }

    private static boolean isEnter(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    private static int toDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                return 0;
        }
    }
}
