/*
 * Keeps one player view in an overlay FrameLayout container, lined up with an anchor view in a
 * scrolling layout. attachToView records the anchor's on-screen rect as smallBounds, derives
 * full-screen and floating rects from it, and sets SMALL. Layout and scroll listeners on the
 * anchor compare its current screen rect with smallBounds; once the anchor moves, scrollStage
 * picks IDLE, SMALL_PAUSE or FLOATING. setScreenState applies each state by rewriting the player's
 * FrameLayout margins and size and by showing or hiding the placeholder and container; IDLE
 * releases the player and drops playView. LiveData fields publish playback values and the screen
 * state, and releasePlayer resets the values to zero.
 */
package com.zalveno.qdguanghan.player;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.zalveno.playerbase.PlayViewBase;

public class VideoViewManager {
    /**
     * Chooses what a SMALL window becomes once the anchor stops fully matching its attach-time
     * rect.
     */
    public enum ScrollStage {
        CLOSE, // 滑出时关闭（小窗 0）
        PAUSE, // 暂停（小窗 1）
        FLOATING, // 悬浮（小窗 2）
    }

    /**
     * 窗口状态
     */
    public enum ScreenState {
        IDLE, // 非播放态
        SMALL, // 小窗播放
        SMALL_PAUSE, // 小窗暂停态
        FLOATING, // 悬浮
        FULL, // 全屏展开
    }

    /**
     * 包裹View的容器
     */
    private FrameLayout container;
    /**
     * 操作目标的锚点view
     */
    private View anchorView;
    /**
     * 占位的View
     */
    private View placeholderView;
    /**
     * 父控件
     */
    private ViewGroup parentGroup;
    /**
     * 播放窗
     */
    private PlayViewBase playView;

    /**
     * 播放对象的播放时间
     */
    MutableLiveData<Integer> positionData = new MutableLiveData<>();
    MutableLiveData<Integer> durationData = new MutableLiveData<>();
    MutableLiveData<Integer> bufferData = new MutableLiveData<>();

    MutableLiveData<Integer> speedData = new MutableLiveData<>();
    /**
     * 屏幕状态
     */
    MutableLiveData<ScreenState> screenState = new MutableLiveData<>();
    /**
     * Scratch rect reused on every layout pass to hold the anchor's current screen rect.
     */
    private Rect viewBounds = new Rect();

    /**
     * With the default CLOSE, moving the anchor away from its attach position tears the player
     * down (IDLE).
     */
    private ScrollStage scrollStage = ScrollStage.CLOSE;
    /**
     * Screen rect of the anchor at attach time; it stays empty until the anchor has a measured
     * size.
     */
    private Rect smallBounds = new Rect();
    private Rect floatingBounds = new Rect();
    private Rect fullBounds = new Rect();


    /**
     * Scrolling does not trigger a layout pass, so this feeds the anchor's current local bounds to
     * the layout listener; the smallBounds passed as old bounds are not read there.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            layoutListener.onLayoutChange(anchorView, anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(),
                    anchorView.getBottom(), smallBounds.left, smallBounds.top, smallBounds.right, smallBounds.bottom);
        }
    };

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // FULL and IDLE do not follow the anchor.
            if (screenState.getValue() == ScreenState.FULL || screenState.getValue() == ScreenState.IDLE) {
                return;
            }
            // If the anchor was unmeasured at attach, smallBounds is empty; the first layout with
            // a positive width re-attaches to capture real bounds.
            if (screenState.getValue() == ScreenState.SMALL && smallBounds.isEmpty()) {
                int smallWidth = right - left;
                if (smallWidth > 0) { // 标准化View
                    attachToView(anchorView);
                }
                return;
            }
            int[] view = new int[2];
            v.getLocationOnScreen(view);
            // The screen position plus the anchor's size; an anchor at (100,400) sized 640x360
            // gives (100,400,740,760).
            viewBounds.set(view[0], view[1], view[0] + right - left, view[1] + bottom - top);
            // With an unchanged anchor size both rects are the same size, so containment holds
            // only at the exact attach position; a 1 px scroll, with top going from 400 to 399,
            // already fails it.
            if (viewBounds.contains(smallBounds)) { // 完全可见
                setScreenState(ScreenState.SMALL);
            } else if (screenState.getValue() == ScreenState.SMALL) { // 只能见到一部分
                if (scrollStage == ScrollStage.CLOSE) {
                    setScreenState(ScreenState.IDLE);
                } else if (scrollStage == ScrollStage.PAUSE) {
                    setScreenState(ScreenState.SMALL_PAUSE);
                } else if (scrollStage == ScrollStage.FLOATING) {
                    setScreenState(ScreenState.FLOATING);
                }
            }
        }
    };

    /**
     * ViewTreeObserver throws IllegalStateException when it is no longer alive, hence the try.
     */
    private void addListeners() {
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutListener);
            ViewTreeObserver viewTreeObserver = anchorView.getViewTreeObserver();
            try {
                viewTreeObserver.addOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the LiveData values so observers do not keep showing the released item; setValue has
     * to run on the main thread.
     */
    private void releasePlayer() {
        playView.getPlayController().releasePlayer();
        container.removeView(playView);

        positionData.setValue(0);
        durationData.setValue(0);
        bufferData.setValue(0);
        speedData.setValue(0);

    }

    /**
     * Removing before each add keeps at most one registration of each listener on the anchor.
     */
    private void removeListeners() {
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutListener);
            ViewTreeObserver viewTreeObserver = anchorView.getViewTreeObserver();
            try {
                viewTreeObserver.removeOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将播放对象与某View绑定
     *
     * @param view 作为播放显示目标的锚view
     */
    public void attachToView(View view) {
        // playView must already be set and must carry FrameLayout.LayoutParams, or the cast below
        // fails.
        if (view == null) throw new IllegalArgumentException("无效的view！");
        if (playView == null) throw new IllegalStateException("请先attach播放窗！");
        removeListeners();
        anchorView = view;
        addListeners();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playView.getLayoutParams();
        // Margins are taken from screen coordinates, so they line up with the anchor only when the
        // container's origin is the screen's origin.
        layoutParams.leftMargin = location[0];
        layoutParams.topMargin = location[1];
        layoutParams.width = anchorView.getMeasuredWidth();
        layoutParams.height = anchorView.getMeasuredHeight();
        playView.setLayoutParams(layoutParams);

        smallBounds.set(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.leftMargin + layoutParams.width, layoutParams.topMargin + layoutParams.height);

        // Full screen is the anchor's window.
        View root = view.getRootView();
        fullBounds.set(0, 0, root.getWidth(), root.getHeight());
        // Half-size window in the top-right corner, 16 px in from the edges; a 1920x1080 root with
        // a 640x360 window gives (1584,16,1904,196).
        floatingBounds.set(fullBounds.width() - layoutParams.width / 2 - 16, 16,
                fullBounds.width() - 16, layoutParams.height / 2 + 16);
        // Set directly rather than through setScreenState, so the state becomes SMALL even if it
        // already was.
        screenState.setValue(ScreenState.SMALL);
    }

    /**
     * 手动控制窗口状态的改变
     */
    public void setScreenState(ScreenState state) {
        // Asking for the current state again does nothing.
        if (screenState.getValue() == state) return;
        FrameLayout.LayoutParams layoutParams;
        // Full screen stops listening, so scrolling no longer moves or changes the window.
        if (state == ScreenState.FULL) {
            placeholderView.setVisibility(View.GONE);
            removeListeners();
            layoutParams = (FrameLayout.LayoutParams) playView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.width = fullBounds.width();
            layoutParams.height = fullBounds.height();
        } else if (state == ScreenState.SMALL) {
            // Returning from SMALL_PAUSE restarts playback and makes the hidden container visible
            // again.
            if (screenState.getValue() == ScreenState.SMALL_PAUSE) {
                if (playView != null) playView.start();
                container.setVisibility(View.VISIBLE);
            }
            placeholderView.setVisibility(View.VISIBLE);
            // In SMALL the placeholder is brought above the container; FLOATING brings the
            // container to the front instead.
            if (parentGroup.indexOfChild(placeholderView) < parentGroup.indexOfChild(container)) {
                placeholderView.bringToFront();
            }
            removeListeners();
            addListeners();
            layoutParams = (FrameLayout.LayoutParams) playView.getLayoutParams();
            layoutParams.leftMargin = smallBounds.left;
            layoutParams.topMargin = smallBounds.top;
            layoutParams.width = smallBounds.width();
            layoutParams.height = smallBounds.height();
        } else if (state == ScreenState.FLOATING) {
            placeholderView.setVisibility(View.VISIBLE);
            if (parentGroup.indexOfChild(placeholderView) > parentGroup.indexOfChild(container)) {
                container.bringToFront();
            }
            removeListeners();
            addListeners();
            layoutParams = (FrameLayout.LayoutParams) playView.getLayoutParams();
            layoutParams.leftMargin = floatingBounds.left;
            layoutParams.topMargin = floatingBounds.top;
            layoutParams.width = floatingBounds.width();
            layoutParams.height = floatingBounds.height();
        } else if (state == ScreenState.SMALL_PAUSE) {
            if (playView != null) playView.getPlayController().pause();
            container.setVisibility(View.INVISIBLE);
            screenState.setValue(state);
            return;
        } else {
            removeListeners();
            releasePlayer();
            container.removeAllViews();
            playView = null;
            screenState.setValue(state);
            return;
        }
        playView.setLayoutParams(layoutParams);
        screenState.setValue(state);
    }
}
