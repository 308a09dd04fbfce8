/*
 * Shows shopping contents in a grid that moves by D-pad keys instead of default RecyclerView focus
 * handling. Key presses go to the inner focus helper, which works out a target adapter position
 * from the current one, selects the child if it is laid out, and smooth-scrolls to it. The scroll
 * callbacks onScrollStart, handleScrollBy and onScrollStop then commit that target as the current
 * position, clear the scrolling flag and may ask for the next page. A shared lock guards the
 * scrolling, update and target state between key handling, scroll callbacks and
 * refreshAdapterData, which puts off adapter growth while a scroll runs. Focus rectangles are
 * cached in lockedRect and currentRect so the highlight can stay pinned near the vertical centre
 * while rows scroll under it.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.tools.glide.GlideApp;
import com.zalveno.tvui.LayoutFocusHelper;
import com.zalveno.tvui.OnChildViewSelectedListener;

import java.util.List;

/**
 * Registers itself as its own click listener, so a click acts on the item the focus helper has
 * selected.
 */
public class LimitedShoppingRecyclerView extends RecyclerView implements View.OnClickListener {
    private RecyclerViewFocusHelper focusHelper;

    /**
     * Item count this view has taken from the adapter; it lags behind the adapter's count until
     * refreshAdapterData runs, and row maths uses this value.
     */
    private int itemCount;
    /**
     * Set in onScrollStart and cleared in handleScrollBy at a boundary; while true,
     * refreshAdapterData only records pendingUpdate.
     */
    private boolean scrolling;
    /**
     * True only after setState(1); passed to each newly selected FlashSaleItemView.
     */
    private boolean dragging;

    /** 当底部item滑出可视范围时保留并锁定的矩形 */
    private Rect lockedRect = new Rect();
    /** 按键移动焦点 焦点变化时的矩形 */
    private Rect currentRect = new Rect();

    /**
     * Rect of the last selected view's focus view, filled in setSelectedView and compared by
     * centre X in drawFocusRect.
     */
    private Rect selectRect = new Rect();
    /**
     * Adapter position of the selected item; left and right change it at once, while up and down
     * change it only in onScrollStop.
     */
    private int currentPosition;
    /**
     * Vertical centre of the focus frame when a row sits at centreOffset; computed once in
     * computeCenterDelta.
     */
    private int focusCenterY;
    private int targetRow;
    /**
     * Integer.MAX_VALUE means no vertical move is pending.
     */
    private int targetPosition;

    private int rowCount;
    /**
     * Key-down events since the last key-up; 1 means a single press, higher values mean the key is
     * held.
     */
    private int keyPressCount;

    /**
     * While true, the helper's onKeyDown swallows DPAD_DOWN.
     */
    private boolean isUpdating;
    /**
     * Records that refreshAdapterData was refused during a scroll; refreshMasksDelayed retries it.
     */
    private boolean pendingUpdate;

    private int rowHeight;
    /**
     * Sum of every dy passed to handleScrollBy; reset to 0 when focus is lost.
     */
    private int scrollOffset;
    /**
     * 连续按键时为 true，滚动过程中同步选中目标视图
     */
    private boolean needsScrollAdjust;

    /**
     * Lowest scrollOffset at which lockedRect is kept; set by updateLayoutMetrics.
     */
    private int lowerScrollBound;
    /**
     * Highest scrollOffset at which lockedRect is kept; set once in computeCenterDelta.
     */
    private int upperScrollBound;
    /**
     * Top that centres a row in the parent; zero or less means it has not been computed yet.
     */
    private int centerOffset;
    /**
     * Total height of all rows plus bottom padding; handleScrollBy uses it to detect the end of
     * the content.
     */
    private int contentHeight;
    /**
     * 焦点在中心位置的距离， 不小于0
     */
    private int centerDistance;

    /**
     * Static, so sizes loaded by the first instance are shared by all later ones.
     */
    public static int itemWidth;
    public static int itemHeight;
    public static int itemSpacing;
    private OnItemClickListener itemClickListener;
    private OnPageProcess pageProcess;

    public LimitedShoppingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    /**
     * Maps the pending target, or the current position if none, to a child index. For example
     * target 12 with first visible position 5 gives child 7. The child is selected only when it
     * differs from the current selection.
     */
    private View findSelectTargetView() {
        int firstPosition = getFirstVisiblePosition();
        int index = (targetPosition != Integer.MAX_VALUE ? targetPosition : currentPosition) - firstPosition;

        View child = getChildAt(index);
        logDebug("k setSelectScrollingChildren needSelectView:" + child);
        if (child != null && !child.equals(getSelectView())) {
            logDebug("k setSelectScrollingChildren setSelectView:  OK ");
            setSelectView(child);
        }
        return child;
    }

    /**
     * Walks children from last to first and masks or unmasks those cut by the top edge, those
     * strictly inside the view, and maskable ones cut by the bottom edge.
     */
    private void applyMaskToChildren(boolean visible) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != null) {
                int childTop = child.getTop();
                int childBottom = child.getBottom();
                int height = getHeight();

                //在屏幕范围内 但是顶部或者底部或者两边
                if (!(childTop < 0 && childBottom > 0 || childTop > 0 && childBottom < height || (childTop < height && childBottom > height && child instanceof IMaskable))) {
                    continue;
                }

                IMaskable viewObj = (IMaskable) child;
                if (visible) {
                    viewObj.mask();
                } else {
                    viewObj.unmask();
                }
            }
        }
    }

    /**
     * With centreOffset 420, rowCount 6 and rowHeight 240, lowerScrollBound is 420 - 4*240 - 50 =
     * -590 and contentHeight is 1440 plus bottom padding. Nothing changes until rowHeight is
     * known.
     */
    private void updateLayoutMetrics() {
        if (rowHeight > 0) {
            lowerScrollBound = centerOffset - (rowCount - 2) * rowHeight - 50;
            contentHeight = rowHeight * rowCount + getPaddingBottom();
        }
    }

    /**
     * Needs at least one attached child, because child 0 gives the layout position.
     */
    private int getFirstVisiblePosition() {
        return getChildViewHolder(getChildAt(0)).getLayoutPosition();
    }

    /**
     * Row numbers start at 1, and the first row holds positions 0 to 3: position 3 gives 4/5+1 =
     * 1, position 4 gives 2, position 8 gives 2 and position 9 gives 3.
     */
    private int rowOf(int position) {
        return (position + 1) / 5 + 1;
    }

    private void initState() {
        // The dimensions are static, so they are read from resources only while itemHeight is
        // still 0.
        if (itemHeight == 0) {
            itemWidth = getResources().getDimensionPixelSize(R.dimen.d_315dp);
            itemHeight = getResources().getDimensionPixelSize(R.dimen.d_230dp);
            itemSpacing = getResources().getDimensionPixelSize(R.dimen.d_5dp);
        }

        itemCount = 0;
        currentPosition = 0;
        keyPressCount = 0;
        scrolling = false;
        pendingUpdate = false;
        focusHelper = new RecyclerViewFocusHelper(this);
        // Starts with no pending target, so findSelectTargetView uses currentPosition.
        targetPosition = Integer.MAX_VALUE;
        // Lets getChildDrawingOrder hand the drawing order to the focus helper.
        setChildrenDrawingOrderEnabled(true);
        super.setOnClickListener(this);
    }

    /**
     * Asks for the next page only when more exists and the current row is at most two rows above
     * the last. With rowCount 6, row 4 loads and row 3 does not.
     */
    private void checkLoadNextPage() {
        if (pageProcess.hasMore()) {
            logDebug("u  mOnPageProcess.onNeed() ");
            if (rowCount - rowOf(currentPosition) <= 2) {
                logDebug("u  mOnPageProcess.onNext() ");
                pageProcess.loadNextPage();
            }
        }
    }

    static void logDebug(String msg) {
        Log.debug("", "zzzzzzzzz " + msg);
    }

    /**
     * A refused adapter update wins over masking. Otherwise children are masked, then after 300 ms
     * unmasked and Glide requests, paused by up and down keys, are resumed.
     */
    private void refreshMasksDelayed() {
        if (pendingUpdate) {
            refreshAdapterData();
        } else {
            applyMaskToChildren(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyMaskToChildren(false);
                    try {
                        GlideApp.with(getContext()).resumeRequests();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
        }
    }

    /**
     * Commits a pending vertical target as the current position and clears it under the lock, then
     * checks whether a new page is needed.
     */
    public void onScrollStop() {
        synchronized (lock) {
            logDebug("s scrollStop()");
            if (targetPosition != Integer.MAX_VALUE) {
                currentPosition = targetPosition;
            }
            targetPosition = Integer.MAX_VALUE;
        }

        checkLoadNextPage();
    }

    /**
     * Accumulates scroll and counts down the distance to centre. Selection and boundary checks run
     * only once the target row's bottom would be within view.
     */
    public void handleScrollBy(int dy) {
        scrollOffset += dy;
        centerDistance -= Math.abs(dy);
        boolean inScrollableArea = (targetRow - 1) * rowHeight - getHeight() < -scrollOffset;
        if (inScrollableArea) {
            // Set from the second key-down on, so a held key keeps the selection in step with the
            // passing rows.
            if (needsScrollAdjust) {
                findSelectTargetView();
            }

            boolean atBottomBoundary = scrollOffset == 0;
            boolean atCenterBoundary = centerDistance == 0;
            boolean atContentEnd = contentHeight - getHeight() == -scrollOffset;
            // Scrolling counts as finished at offset 0, when the row reaches centre, or when the
            // last row's bottom meets the view's bottom.
            boolean atScrollBoundary = atBottomBoundary || atCenterBoundary || atContentEnd;
            if (atScrollBoundary) {
                logDebug("s scrollVerticallyBy: " + dy);
                synchronized (lock) {
                    scrolling = false;
                }

                // After 50 ms, either a deferred adapter update runs or the masks are refreshed.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshMasksDelayed();

                    }
                }, 50);
            }
        }
    }

    public void moveFocusTo(float xFraction, float yFraction) {
        focusHelper.setTouchPoint(xFraction, yFraction);
    }

    /**
     * Guards scrolling, pendingUpdate, isUpdating, targetPosition and currentPosition among key
     * handling, scroll callbacks and refreshAdapterData.
     */
    private Object lock = new Object();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The focus frame is drawn after the children so it sits on top of them.
        super.dispatchDraw(canvas);
        focusHelper.drawFocus(canvas);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return focusHelper.getChildDrawingOrder(childCount, i);
    }

    public int getItemCount() {
        return itemCount;
    }

    public View getSelectView() {
        return focusHelper.getSelectedView();
    }

    /**
     * Looks up the clicked content by the selected child's adapter position; this assumes the
     * adapter is a ShoppingAdapter.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        View selectView = focusHelper.getSelectedView();
        if (selectView != null) {
            int position = getChildAdapterPosition(selectView);
            GetContentListData.Content item = ((ShoppingAdapter) getAdapter())
                    .getContents().get(position);
            itemClickListener.onItemClick(selectView, position, item);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // With no items the helper is not told about focus changes at all.
        if (itemCount == 0) {
            return;
        }

        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            updateChildMasks(getSelectView());
            refreshMasksDelayed();
        } else {
            keyPressCount = 0;
            scrollOffset = 0;
            lockedRect.setEmpty();
            selectRect.setEmpty();
            currentPosition = 0;
            scrollToPosition(0);
            setSelectView(null);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateChildMasks(null);
                    refreshMasksDelayed();
                }
            }, 300);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = focusHelper.onKeyDown(keyCode, event);

        return consumed ? consumed : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = focusHelper.onKeyUp(keyCode, event);
        return consumed ? consumed : super.onKeyUp(keyCode, event);
    }

    /**
     * Only a single press waits 300 ms; held keys scroll at once, whatever parentDy is.
     */
    public int getScrollDelay(int parentDy) {
        return keyPressCount == 1 ? 300 : 0;
    }

    /**
     * The first call fixes the centring metrics. For example, childTop 100, childHeight 340,
     * parentTop 0 and parentHeight 1080 give a row height of 240, centreOffset 420, focusCenterY
     * 540 and upperScrollBound 370. Each call returns centreOffset minus childTop, which is 320
     * here, and stores its absolute value as centerDistance.
     */
    public int computeCenterDelta(int childTop, int childHeight, int parentTop, int parentHeight) {
        if (centerOffset <= 0) {
            childHeight -= childTop;
            centerOffset = (parentHeight - parentTop - childHeight) / 2;

            focusCenterY = centerOffset + childHeight / 2;
            upperScrollBound = centerOffset - childTop + 50;
            rowHeight = childHeight;
            updateLayoutMetrics();
        }
        int dy = centerOffset - childTop;
        centerDistance = Math.abs(dy);

        logDebug("s getCenterDy () " + dy + " " + centerDistance);
        return dy;
    }

    public void setExcludePadding(boolean excludePadding) {
        focusHelper.setExcludePadding(excludePadding);
    }

    public void setFocusHighlightDrawable(int drawableId) {
        focusHelper.setFocusHighlightDrawable(drawableId);
    }

    public void setFocusMovingDuration(long duration) {
        focusHelper.setFocusMovingDuration(duration);
    }

    public void setFocusShadowDrawable(int drawableId) {
        focusHelper.setFocusShadowDrawable(drawableId);
    }

    public void setKeepFocus(boolean keepFocus) {
        focusHelper.setKeepFocus(keepFocus);
    }

    public void setOnChildViewSelectedListener(OnChildViewSelectedListener listener) {
        focusHelper.setOnChildViewSelectedListener(listener);
    }

    /**
     * Left empty so outside code cannot replace the listener installed in initState.
     */
    @Override
    public final void setOnClickListener(OnClickListener l) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageProcess(OnPageProcess onPageProcess) {
        pageProcess = onPageProcess;
    }

    public interface OnItemClickListener {

        void onItemClick(View view,int position, GetContentListData.Content content);
    }



    public static class ShoppingViewHolder extends RecyclerView.ViewHolder {

        public ShoppingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnPageProcess {

        boolean hasMore();

        void loadNextPage();
    }

    public void setSelectView(View view) {
        focusHelper.setSelectedView(view);
    }

    public void setSelectedViewIndex(int i) {
        focusHelper.setSelectedViewIndex(i);
    }

    /**
     * Only state 1 counts as dragging.
     */
    public void setState(int state) {
        dragging = 1 == state;
    }

    /**
     * Dims every child whose top differs from the given view's top, so only the selected row stays
     * lit; null dims all. Each child is cast to FlashSaleItemView, the only type the adapter
     * creates.
     */
    public void updateChildMasks(View view) {
        int excludeTop = view != null ? view.getTop() : Integer.MAX_VALUE;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            FlashSaleItemView child = (FlashSaleItemView) getChildAt(i);
            boolean top = excludeTop != child.getTop();

            child.setDimmed(top);
        }
    }

    public void refreshAdapterData() {
        // Does nothing if the adapter's count matches the one already taken.
        if (getAdapter().getItemCount() == itemCount) return;

        final boolean resetContent;
        synchronized (lock) {
            // During a scroll the update is only flagged; refreshMasksDelayed runs it again after
            // the scroll stops.
            if (scrolling) {
                pendingUpdate = true;
                return;
            }
            pendingUpdate = false;
            if (itemCount > 0 && rowOf(currentPosition) == rowCount) {
                isUpdating = true;
            }
            int oldCount = itemCount;
            itemCount = getAdapter().getItemCount();
            // The last index fixes the row count; 10 items give rowOf(9) = 3.
            rowCount = rowOf(itemCount - 1);
            updateLayoutMetrics();
            // The first load redraws everything; later loads notify only the appended range, so
            // rows already shown keep their views.
            if (oldCount == 0) {
                getAdapter().notifyDataSetChanged();
            } else {
                getAdapter().notifyItemRangeInserted(oldCount, itemCount - oldCount);
            }
            isUpdating = false;
            resetContent = oldCount == 0;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a first load while focused, selection returns to item 0.
                if (resetContent && isFocused()) {
                    currentPosition = 0;
                    setSelectedViewIndex(0);
                    requestFocusReset();
                }

                updateChildMasks(getSelectView());
                refreshMasksDelayed();
            }
        }, 300);
    }

    public void requestFocusReset() {
        focusHelper.refreshFocus();
    }

    public void onScrollStart() {
        synchronized (lock) {
            logDebug("s scrollStart()");
            scrolling = true;
        }
    }

    /**
     * Moves selection according to the grid and keeps the focus frame locked near the centre while
     * rows scroll.
     */
    class RecyclerViewFocusHelper extends LayoutFocusHelper {
        /**
         * False when the key-down target was not laid out, so onKeyUp searches for it again.
         */
        private boolean targetFound;

        public RecyclerViewFocusHelper(ViewGroup parentView) {
            super(parentView);
            targetFound = true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // With nothing shown, keys get the base handling.
            if (getChildCount() == 0 || itemCount == 0) {
                return super.onKeyDown(keyCode, event);
            }

            synchronized (lock) {
                if (isUpdating && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return false;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Image loading pauses during vertical moves and is resumed by
                    // refreshMasksDelayed.
                    GlideApp.with(getContext()).pauseRequests();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    GlideApp.with(getContext()).pauseRequests();
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }

            keyPressCount++;
            if (keyPressCount == 1) {
                needsScrollAdjust = false;
            } else if (keyPressCount == 2) {
                needsScrollAdjust = true;
            }

            int realLastPosition = itemCount - 1;
            int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down adds one row of spans, one less when the current item spans two
                    // columns. Example: position 0 spanning two columns with 5 spans gives 4, the
                    // first item of row 2.
                    int targetIndex = currentPosition + spanCount;
                    int spanSize = ((GridLayoutManager) getLayoutManager()).getSpanSizeLookup().getSpanSize(currentPosition);
                    if (2 == spanSize) {
                        targetIndex--;
                    }
                    // In the first row nothing is locked. Further down, the first down press locks
                    // the frame at its current rect.
                    if (currentPosition < 4) {
                        lockedRect.setEmpty();
                    } else if (lockedRect.isEmpty()) {
                        lockedRect.set(currentRect);
                    }
                    // Past the end, the move clamps to the last item unless already on the last
                    // row.
                    if (targetIndex > realLastPosition) {
                        if (rowOf(currentPosition) == rowCount) {
                            return true;
                        }
                        targetIndex = realLastPosition;
                    }
                    targetPosition = targetIndex;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    targetIndex = currentPosition - spanCount;
                    // In the first row a single up press returns false so focus can leave the
                    // grid; a held key is consumed.
                    if (currentPosition < 4) {
                        if (keyPressCount == 1) {
                            return false;
                        }
                        return true;
                    }
                    if (rowOf(currentPosition) == rowCount || lockedRect.isEmpty()) {
                        lockedRect.set(currentRect);
                    }
                    // Position 4 maps to 0, since subtracting spanCount there would give -1 with 5
                    // spans.
                    targetPosition = currentPosition != 4 ? targetIndex : 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Column comes from the first visible item's span size plus the child offset,
                    // modulo spanCount. With first visible 0 spanning two columns and 5 spans,
                    // current 3 gives 0 (right edge) and current 4 gives 1 (left edge).
                    int firstVisiblePosition = getFirstVisiblePosition();
                    int childIndex = currentPosition - firstVisiblePosition;
                    if (firstVisiblePosition == -1 || childIndex < 0 ||
                            childIndex >= getChildCount()) {
                        return true;
                    }
                    int colIndex = ((GridLayoutManager) getLayoutManager()).getSpanSizeLookup().getSpanSize(
                            firstVisiblePosition) + childIndex;
                    colIndex %= spanCount;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // At an edge a single press is released so focus may leave; a held key
                        // stays inside.
                        if (colIndex == 0 || currentPosition == realLastPosition) {
                            if (keyPressCount == 1) {
                                return false;
                            }
                            return true;
                        } else {
                            currentPosition++;
                            targetIndex = childIndex + 1;
                        }
                    } else {
                        if (colIndex == 1 || childIndex == 0) {
                            if (keyPressCount == 1) {
                                return false;
                            }
                            return true;
                        } else {
                            currentPosition--;
                            targetIndex = childIndex - 1;
                        }
                    }
                    targetRow = rowOf(currentPosition);
                    if (currentPosition < 4 || targetRow == rowCount) {
                        lockedRect.setEmpty();
                    }
                    // Horizontal moves select directly and never scroll.
                    super.setSelectedViewIndex(targetIndex);
                    return true;
            }

            targetFound = false;
            // The target may not be laid out yet. Then targetFound stays false and onKeyUp
            // looks for it again.
            View targetView = getChildAt(targetPosition - getFirstVisiblePosition());
            if (targetView != null) {
                targetFound = true;
                setSelectedView(targetView);
            } else {
                logDebug("k zzzzzzz : targetIndex" +
                        "   count :" + getChildCount() + " mTargetPosition:" + targetPosition + " mCurrentPosition:" + currentPosition);
            }

            // Rows are not scrolled here; the scroll callbacks commit targetPosition when the
            // scroll stops.
            targetRow = rowOf(targetPosition);
            smoothScrollToPosition(targetPosition);
            logDebug("k mTargetRow :" + targetRow + " mTargetPosition:" + targetPosition + " mCurrentPosition:" + currentPosition);

            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Only a single vertical press whose target was missing retries the lookup; a held key
            // relies on handleScrollBy.
            if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode || KeyEvent.KEYCODE_DPAD_UP == keyCode) && keyPressCount == 1) {
                if (!targetFound) {
                    findSelectTargetView();
                }
            }
            keyPressCount = 0;
            return super.onKeyUp(keyCode, event);
        }

        @Override
        public void setSelectedView(View childView) {
            if (childView != null) {
                // Re-selecting the same view does nothing, so selectRect keeps its value.
                if (childView.equals(getSelectView())) {
                    return;
                }
                if (childView instanceof FlashSaleItemView) {
                    ((FlashSaleItemView) childView).setActiveState(dragging);
                }
                // Records the new selection's rect; drawFocusRect compares its centre X.
                super.getViewRect(getFocusView(childView), selectRect);
            }
            logDebug( "k setSelectedView : " + childView );
            super.setSelectedView(childView);
        }

        @Override
        protected void drawFocusRect(Canvas canvas, Rect rect, Drawable drawable) {
            super.drawFocusRect(canvas, rect, drawable);
            Rect currentRect;
            // A frame drawn at the centre row in the selected column is stored as lockedRect; any
            // other frame goes to currentRect.
            if (focusCenterY == rect.centerY() && selectRect.centerX() == rect.centerX()) {
                currentRect = lockedRect;
            } else {
                currentRect = LimitedShoppingRecyclerView.this.currentRect;
            }
            currentRect.set(rect);
        }

        @Override
        protected void getViewRect(View view, Rect rect) {
            super.getViewRect(view, rect);
            // Without a locked rect the normal view rect is used.
            if (lockedRect.isEmpty()) {
                logDebug("k getViewRect() " + lockedRect.isEmpty());
                return;
            }
            if (!isFocusable(view)) {
                rect.set(lockedRect);
                logDebug("k getViewRect() ot " + rect);
                return;
            }

            // Once scrolled outside the bounds the lock is dropped. Otherwise the locked rect
            // moves toward focusCenterY by the distance the new rect gained. Example: centre 540,
            // locked centre 800 and new centre 700 shift the lock up by 100.
            if (scrollOffset > upperScrollBound || scrollOffset < lowerScrollBound) {
                lockedRect.setEmpty();
            } else if (rect.equals(lockedRect) || rect.centerY() != lockedRect.centerY()) {
                if (lockedRect.centerY() != focusCenterY) {
                    int newDy = Math.abs(focusCenterY - rect.centerY());
                    int oldDy = Math.abs(focusCenterY - lockedRect.centerY());
                    if (newDy <= oldDy) {
                        int desc = focusCenterY > lockedRect.centerY() ? 1 : -1;
                        lockedRect.offset(0, (oldDy - newDy) * desc);
                    }
                }
                rect.set(lockedRect);
            } else {
                lockedRect.set(rect);
            }

            logDebug("k getViewRect() to " + rect);
        }
    }

    /**
     * Reads its contents from the menu's content request each time, so counts follow that data.
     */
    public static class ShoppingAdapter extends RecyclerView.Adapter<ShoppingViewHolder> {

        private GetMenuData.Menu menu;
        private Context context;
        private int selectedPosition = -1;
        private View selectedItemView;

        public ShoppingAdapter(Context context, GetMenuData.Menu menu) {
            this.context = context;
            this.menu = menu;
        }

        private List<GetContentListData.Content> getContents() {
            return menu.getContentListRequest(null, null).getData().getContents();
        }

        @Override
        public void onBindViewHolder(ShoppingViewHolder viewHolder, int i) {
            // The page item for the content fills the recycled view, and the view at
            // selectedPosition is marked selected and remembered.
            GetContentListData.Content content = getContents().get(i);
            PageItemFactory.getInstance().createPageItem(content, context).createView(-1, viewHolder.itemView);
            viewHolder.itemView.setSelected(i == selectedPosition);
            selectedItemView = i == selectedPosition ? viewHolder.itemView : selectedItemView;
        }

        @Override
        public ShoppingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Position 0 is view type 1 and gets the list-style item view.
            FlashSaleItemView view = 1 == viewType ? new FlashSaleListItemView(context) : new FlashSaleItemView(
                    context);
            return new ShoppingViewHolder(view);
        }

        @Override
        public void onViewRecycled(ShoppingViewHolder holder) {
            View view = holder.itemView;

            // Clears mask state before reuse so a recycled view does not carry an old mask.
            if (view instanceof IMaskable) {
                IMaskable maskable = (IMaskable) view;
                maskable.clear();
            }
        }

        @Override
        public int getItemCount() {
            Log.debug("getItemCount", "get item count:" + getContents().size());
            return getContents().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first item has a layout of its own.
            return position == 0 ? 1 : 0;
        }
    }
}
