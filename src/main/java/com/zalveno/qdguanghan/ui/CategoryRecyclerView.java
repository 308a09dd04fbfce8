/*
 * Shows a grid of shop and content items for remote-control navigation. The inner focus helper
 * turns arrow keys into a target position, smooth-scrolls to it and draws a highlight that stays
 * pinned near a vertical centre line while rows scroll under it. The public scroll hooks record
 * scrolling state. onScrollStop commits the target as the current position and may ask
 * OnPageProcess for another page. onDataLoaded appends newly loaded adapter items; during a scroll
 * it defers itself until the idle callback replays it through requestRefresh. ShoppingAdapter
 * supplies the items from a menu's content list, and mLock guards the scrolling, pending-refresh
 * and updating-data flags shared by these paths.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.ContentBase.ContentType;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData.Content;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.page.GridPage;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.tvui.LayoutFocusHelper;
import com.zalveno.tvui.OnChildViewSelectedListener;
import com.zalveno.tvui.OnMovingFocusListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryRecyclerView extends RecyclerView implements View.OnClickListener {

    /**
     * Number of contents already announced to the adapter. onDataLoaded compares against it to
     * detect new items and uses it as the start of the inserted range; zero means nothing has been
     * loaded yet.
     */
    private int itemCount;

    /**
     * 1-based row of the last content item as computed by rowOf; refreshed in onDataLoaded and on
     * every arrow key.
     */
    private int mLastRow;
    /**
     * Position of the focused item. Vertical moves change it only when onScrollStop commits
     * mTargetPosition, while horizontal moves change it immediately.
     */
    private int mCurrentPosition;
    /**
     * Integer.MAX_VALUE means no vertical move is pending; onScrollStop copies any other value
     * into mCurrentPosition and then restores the sentinel.
     */
    private int mTargetPosition;
    /**
     * 1-based row of the pending target, used by offsetFocusHighlight to tell whether that row
     * lies beyond the visible height.
     */
    private int mTargetRow;

    /**
     * Shared by all instances and read by ShoppingAdapter when it sizes non-shop items; they stay
     * 0 until the first view is constructed and fills them from dimension resources.
     */
    public static int itemWidth;
    public static int itemHeight;
    public static int itemPadding;

    private RecyclerViewFocusHelper mFocusHelper;
    private OnPageProcess mOnPageProcess;
    private OnItemClickListener mOnItemClickListener;
    private OnEdgeListener mOnEdgeListener;
    private OnEdgeMoveListener mOnEdgeMoveListener;

    /**
     * mSelectRect is the highlight pinned during vertical scrolling, and empty means the highlight
     * follows the child. mPendingRect is the last drawn rect that was not on the centre line,
     * copied into mSelectRect on vertical presses. mTargetLocationRect is the rect of the newest
     * selected child.
     */
    private Rect mSelectRect = new Rect();
    private Rect mPendingRect = new Rect();
    private Rect mTargetLocationRect = new Rect();

    private int mContentHeight;
    /**
     * Remaining absolute scroll distance set by calculateScrollDistance and counted down by
     * offsetFocusHighlight.
     */
    private int mScrollDistanceLeft;
    /**
     * Pin range for mScrollOffset: getViewRect drops the pinned highlight once the accumulated
     * offset leaves these bounds.
     */
    private int mScrollLowerBound;
    private int mScrollUpperBound;
    /**
     * Sum of dy values since focus was last lost; the bottom check in offsetFocusHighlight
     * compares the content overflow with its negation. onFocusChanged resets it to 0.
     */
    private int mScrollOffset;
    private boolean mVerticalKeyPressed;
    /**
     * mKeyPressCount counts key-down events since the last key-up. mSecondKeyPress turns true on
     * the first auto-repeat and stays true until the next first press.
     */
    private int mKeyPressCount;
    private boolean mSecondKeyPress;

    /**
     * Row height and centring offset are measured once from the child passed to
     * calculateScrollDistance; zero means not yet measured.
     */
    private int mRowHeight;
    private int mCenterOffset;
    /**
     * Set by onScrollStart and cleared by offsetFocusHighlight; while it is set, onDataLoaded only
     * records mPendingRefresh.
     */
    private boolean mScrolling;
    private boolean mPendingRefresh;

    /**
     * Guards mScrolling, mPendingRefresh, mUpdatingData and the target commit in onScrollStop.
     */
    private final Object mLock = new Object();
    /**
     * True only inside onDataLoaded's locked block when focus was on the last row; the focus
     * helper swallows DOWN while it is set.
     */
    private boolean mUpdatingData;
    /**
     * When true, UP on the first row consumes even the first press instead of returning false.
     */
    private boolean mEdgeFocusHold = false;
    /**
     * When true, losing focus resets the selection to the top and DOWN on the last row is
     * consumed. When false, DOWN on the last row notifies the edge listener and returns false, and
     * LEFT in the first column returns false.
     */
    private boolean mFocusMoveOnLastRow = true;

    /**
     * Y of a row's centre when that row is centred in the parent; drawFocusRect and getViewRect
     * pin the highlight to this line.
     */
    private int mCenterLine;

    public CategoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        // Item dimensions are static, so only the first instance reads the resources.
        if (itemWidth == 0) {
            itemHeight = getResources().getDimensionPixelSize(R.dimen.d_315dp);
            itemWidth = getResources().getDimensionPixelSize(R.dimen.d_230dp);
            itemPadding = getResources().getDimensionPixelSize(R.dimen.d_5dp);
        }
        itemCount = 0;
        mCurrentPosition = 0;
        mKeyPressCount = 0;
        mScrolling = false;
        mPendingRefresh = false;
        mTargetPosition = Integer.MAX_VALUE;
        mFocusHelper = new RecyclerViewFocusHelper(this);
        // getChildDrawingOrder is consulted only with this enabled, which lets the focus helper
        // choose the order in which children are drawn.
        setChildrenDrawingOrderEnabled(true);
        // Registers through super because this class's setOnClickListener override discards every
        // listener; clicks then reach mOnItemClickListener through onClick.
        super.setOnClickListener(this);

        // Each return to idle calls requestRefresh, which either replays a deferred onDataLoaded
        // or unmasks children and resumes Glide.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.debug("CategoryRecyclerView", "onScrollStateChanged....IDLE");
                    requestRefresh();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * Guards the Glide.with call for a finishing or destroyed activity. isDestroyed exists only
     * from API 17, so older devices rely on isFinishing alone, and a non-activity context gives
     * false.
     */
    private boolean isActivityDestroyed() {
        boolean result = false;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {
                result = true;
            }

            if (android.os.Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Tells the edge listener which horizontal edge the focus sits on. With force the rect is
     * empty; otherwise left is 1 in column 0 and right is 1 in column 4, e.g. span 5 and position
     * 9 give column 4 and the rect (0, 0, 1, 0). Nothing happens without a listener.
     */
    private void updateEdgeRect(boolean force) {
        if (mOnEdgeListener != null) {
            Rect r = new Rect();
            if (!force) {
                int lc = getSpanCount();
                int lp = mCurrentPosition % lc;
                r.left = (0 == lp) ? 1 : 0;
                r.right = ((4 != lp) ? 0 : 1);
            }
            logDebug("r clear: " + force + "  rect:" + r);
            mOnEdgeListener.onEdgeRect(r);

        }
    }

    /**
     * Asks for the next page when the provider wants one and the row gap from the current row to
     * the last row is at most the span count, e.g. span 5, last row 8 and focus in row 3 give 5
     * and load. mOnPageProcess is dereferenced without a null check.
     */
    private void checkPageNeed() {
        if (mOnPageProcess.needsNextPage()) {
            logDebug("u  mOnPageProcess.onNeed() ");
            if ((mLastRow - rowOf(mCurrentPosition)) <= getSpanCount()) {
                logDebug("u  mOnPageProcess.onNext() ");
                mOnPageProcess.loadNextPage();
            }
        }
    }

    /**
     * A deferred onDataLoaded takes priority, and onDataLoaded itself calls back here after 300 ms.
     * Otherwise, partly visible children are masked for 200 ms before edges and masks are updated.
     */
    private void requestRefresh() {
        if (mPendingRefresh) {
            onDataLoaded();
        } else {
            setChildrenMasked(true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateEdgeRect(false);
                    setChildrenMasked(false);
                    // Resumes the Glide requests paused on vertical key presses; the catch
                    // swallows any failure from Glide.with.
                    if (!isActivityDestroyed()) {
                        try {
                            Glide.with(getContext()).resumeRequests();
                        } catch (Exception e) {
                        }
                    }
                }
            }, 200);

        }
    }

    /**
     * Selects the child for the pending target, or for the current position when none is pending,
     * forcing the selection so its rect is recomputed. Child index is position minus first
     * visible, e.g. target 12 with first visible 5 is child 7; returns null when that child is not
     * attached.
     */
    private View ensureSelectedView() {
        int firstVisible = getFirstVisiblePosition();
        int targetPosition = mTargetPosition == Integer.MAX_VALUE ? mCurrentPosition : mTargetPosition;
        View targetView = getChildAt(targetPosition - firstVisible);
        if (targetView != null) {
            if (!targetView.equals(getSelectView())) {
                mFocusHelper.setSelectedView(targetView, true);
            }
        }
        return targetView;
    }

    /**
     * Masks or unmasks IMaskable children that cross the top edge, lie strictly inside the view,
     * or cross the bottom edge. A child whose top is exactly 0 or whose bottom is exactly the
     * height matches none of these tests.
     */
    private void setChildrenMasked(boolean isMasked) {
        int count = getChildCount();
        View child;
        int childTop;
        int childBottom;
        int height = getHeight();
        boolean needToMask;
        for (int i = count - 1; i >= 0; --i) {
            child = getChildAt(i);
            if (child != null) {
                childTop = child.getTop();
                childBottom = child.getBottom();
                needToMask = childTop < 0 && childBottom > 0;
                needToMask |= childTop > 0 && childBottom < height;
                needToMask |= childTop < height && childBottom > height;
                if (needToMask) {
                    if (child instanceof IMaskable) {
                        if (isMasked) {
                            ((IMaskable) child).mask();
                        } else {
                            ((IMaskable) child).unmask();
                        }
                    }
                }
            }
        }
    }

    /**
     * The body is empty, so every logDebug call only builds its message string.
     */
    static void logDebug(String message) {
    }

    /**
     * Only runs once calculateScrollDistance has set a row height. Example: centre offset 382, 5 rows
     * of 315 gives a lower bound of 382 - 945 - 50 = -613 and content height 1575 plus vertical
     * padding.
     */
    private void computeLayoutMetrics() {
        if (mRowHeight > 0) {
            mScrollLowerBound = mCenterOffset - (mLastRow - 2) * mRowHeight - 50;
            // Full grid height for mLastRow rows; offsetFocusHighlight uses it to detect that
            // scrolling has reached the bottom.
            mContentHeight = mLastRow * mRowHeight + getPaddingBottom() + getPaddingTop();
        }
    }

    /**
     * Layout position of the first attached child, which may be only partly visible; callers
     * subtract it from a position to get a child index.
     */
    private int getFirstVisiblePosition() {
        View v = getChildAt(0);
        return getChildViewHolder(v).getLayoutPosition();
    }

    private int getSpanCount() {
        GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
        return manager.getSpanCount();
    }

    /**
     * Rows are 1-based: with span 5, positions 0 to 4 are row 1 and position 12 is row 3. Integer
     * division truncates toward zero, so rowOf(-1) for an empty list is still 1.
     */
    private int rowOf(int pos) {
        return 1 + pos / getSpanCount();
    }

    /**
     * Appends the items the adapter has gained since the last call. Equal counts return at once,
     * so repeated calls without new data do nothing. During a scroll it only sets mPendingRefresh,
     * and the idle callback calls it again.
     */
    public void onDataLoaded() {
        if (getShoppingAdapter().getContentCount() == itemCount) {
            return;
        }
        boolean findSelectView = true;
        synchronized (mLock) {
            if (mScrolling) {
                mPendingRefresh = true;
                return;
            }
            mPendingRefresh = false;
            // 焦点处于最后一行时，更新期间屏蔽下移键
            if (itemCount >0 && rowOf(mCurrentPosition) == mLastRow) {
                mUpdatingData = true;
            }
            // 更新数据集并统计最后一行
            int oldCount = itemCount;
            // Re-reads the count from the adapter; for 13 items and span 5, mLastRow becomes
            // rowOf(12) = 3.
            itemCount = getShoppingAdapter().getContentCount();
            mLastRow = rowOf(itemCount - 1);
            // 重建行布局配置
            computeLayoutMetrics();
            // The first batch rebinds everything. Later batches announce only the appended range,
            // e.g. going from 10 to 15 inserts 5 items at position 10.
            if (oldCount == 0) {
                getAdapter().notifyDataSetChanged();
            } else {
                getAdapter().notifyItemRangeInserted(oldCount, itemCount - oldCount);
            }
            mUpdatingData = false;
            // Same as oldCount == 0, so only the first load sends focus back to item 0.
            findSelectView = !(oldCount != 0);
        }
        final boolean resetSelectView = findSelectView;
        // 首次加载数据后将焦点重置到第一项
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later. The reset happens only on the first load while this view has
                // focus, and requestRefresh runs in both cases.
                if (resetSelectView && isFocused()) {
                    mCurrentPosition = 0;
                    setSelectedViewIndex(mCurrentPosition);
                    selectPosition(mCurrentPosition);
                }
                requestRefresh();
            }
        }, 300);
    }

    /**
     * Moves the current position without scrolling and asks the helper to redraw the focus.
     */
    public void selectPosition(int position) {
        mCurrentPosition = position;
        mFocusHelper.refreshFocus();
    }

    /**
     * Recomputes mSelectRect from the selected child; postInvalidate schedules the redraw instead
     * of drawing at once.
     */
    public void updateFocusHighlight() {
        ensureSelectedView();
        if (getSelectView() != null) {
            mFocusHelper.getViewRect(getSelectView(), mSelectRect);
            postInvalidate();
        }
    }

    /**
     * Marks a scroll as running so onDataLoaded defers.
     */
    public void onScrollStart() {
        synchronized (mLock) {
            logDebug("s scrollStart()");
            mScrolling = true;
        }
    }

    /**
     * Commits the pending vertical target as the current position and clears the sentinel, then
     * checks paging against the committed position.
     */
    public void onScrollStop() {
        synchronized (mLock) {
            Log.debug("CategoryRecyclerView", "s scrollStop()");
            if (Integer.MAX_VALUE != mTargetPosition) {
                mCurrentPosition = mTargetPosition;
            }
            mTargetPosition = Integer.MAX_VALUE;
        }
        checkPageNeed();
    }

    /**
     * dy accumulates into mScrollOffset, and its size is taken from the distance set by
     * calculateScrollDistance.
     */
    public void offsetFocusHighlight(int dy) {
        mScrollOffset += dy;
        mScrollDistanceLeft -= Math.abs(dy);

        // 目标行是否在页面显示内容以外
        boolean outside = ((mTargetRow - 1) * mRowHeight - getHeight() < -mScrollOffset);
        if (outside) {
            // Each scroll step reselects the target child only during held repeats.
            if (mSecondKeyPress) {
                ensureSelectedView();
            }

            // The scroll counts as finished when the offset is back at 0, the measured distance is
            // used up, or the offset reaches the content bottom. mScrolling is then cleared and a
            // refresh follows 50 ms later.
            if (mScrollOffset == 0
                    || mScrollDistanceLeft == 0
                    || mContentHeight - getHeight() == -mScrollOffset) {
                synchronized (mLock) {
                    mScrolling = false;
                }

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestRefresh();
                    }
                }, 50);
            }
        }
    }

    /**
     * Makes UP on the first row consume even the first press; nothing in this class turns it off
     * again.
     */
    public void enableFocusOnEdge() {
        mEdgeFocusHold = true;
    }

    public void handleTouchAt(float x, float y) {
        mFocusHelper.setTouchPoint(x, y);
    }

    /**
     * Children are drawn first so the highlight is painted over them, and it is drawn only while
     * this view or a child has focus.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hasFocus()) {
            mFocusHelper.drawFocus(canvas);
        }
    }

    /**
     * Both overloads return this view for any direction, so a focus search from here never names
     * another view.
     */
    @Override
    public View focusSearch(int direction) {
        return this;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return this;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return mFocusHelper.getChildDrawingOrder(childCount, index);
    }

    /**
     * Counts contents only, without the footer row that ShoppingAdapter.getItemCount may add.
     */
    public int getItemCount() {
        return getShoppingAdapter().getContentCount();
    }

    public View getSelectView() {
        return mFocusHelper.getSelectedView();
    }

    public int getSelectedViewIndex() {
        return mFocusHelper.getSelectedViewIndex();
    }

    /**
     * The adapter must be a ShoppingAdapter, or the cast fails.
     */
    public ShoppingAdapter getShoppingAdapter() {
        return (ShoppingAdapter) getAdapter();
    }

    /**
     * Reports the selected child's adapter position and its content. Nothing happens without a
     * listener or a selected child.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener == null) {
            return;
        }
        View childView = mFocusHelper.getSelectedView();
        if (childView != null) {
            int index = getChildAdapterPosition(childView);
            Content content = ((ShoppingAdapter) getAdapter()).getContents().get(index);
            mOnItemClickListener.onItemClick(childView, index, content);
        }
    }

    /**
     * Does nothing while there are no items. Gaining focus refreshes masks and edges. Losing focus
     * clears the press count and scroll offset; when mFocusMoveOnLastRow is set it also drops the
     * pinned rects, returns to item 0 at the top and clears the selection before a refresh 300 ms
     * later.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (itemCount == 0) {
            return;
        }

        mFocusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            requestRefresh();
        } else {
            mKeyPressCount = 0;
            mScrollOffset = 0;
            if (mFocusMoveOnLastRow) {
                mSelectRect.setEmpty();
                mTargetLocationRect.setEmpty();
                mCurrentPosition = 0;
                scrollToPosition(0);
                setSelectedView(null);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestRefresh();
                    }
                }, 300);
            }
        }
    }

    /**
     * Keys the focus helper consumes stop here; all others fall through to RecyclerView.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFocusHelper.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFocusHelper.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Set on the first touch and never cleared in this class, so only the first touch event clears
     * the selected view.
     */
    boolean touchStarted = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchStarted) {
            touchStarted = true;
            mFocusHelper.setSelectedView(null);
        }
        return super.onTouchEvent(ev);
    }

    public void setExcludePadding(boolean flag) {
        mFocusHelper.setExcludePadding(flag);
    }

    public void setFocusHighlightDrawable(int drawableId) {
        mFocusHelper.setFocusHighlightDrawable(drawableId);
    }

    public void setFocusScale(float scaleX, float scaleY) {
        mFocusHelper.setFocusScale(scaleX, scaleY);
    }

    public void setFocusMoveOnLastRow(boolean flag) {
        this.mFocusMoveOnLastRow = flag;
    }

    public void setFocusMovingDuration(long duration) {
        mFocusHelper.setFocusMovingDuration(duration);
    }

    public void setFocusShadowDrawable(int drawableId) {
        mFocusHelper.setFocusShadowDrawable(drawableId);
    }

    public void setKeepFocus(boolean flag) {
        mFocusHelper.setKeepFocus(flag);
    }

    public void setOnChildViewSelectedListener(OnChildViewSelectedListener onChildViewSelectedListener) {
        mFocusHelper.setOnChildViewSelectedListener(onChildViewSelectedListener);
    }

    /**
     * Empty and final, so callers cannot replace the self-registration made in initialize.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener onClickListener) {
    }

    public void setOnEdgeListener(OnEdgeListener onEdgeListener) {
        mOnEdgeListener = onEdgeListener;
    }

    public void setOnEdgeMoveListener(OnEdgeMoveListener onEdgeMoveListener) {
        mOnEdgeMoveListener = onEdgeMoveListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnMovingFocusListener(OnMovingFocusListener onMovingFocusListener) {
        mFocusHelper.setOnMovingFocusListener(onMovingFocusListener);
    }

    public void setOnPageProcess(OnPageProcess onPageProcess) {
        mOnPageProcess = onPageProcess;
    }

    public void setSelectedView(View view) {
        mFocusHelper.setSelectedView(view);
    }

    public void setSelectedViewIndex(int index) {
        mFocusHelper.setSelectedViewIndex(index);
    }

    public void setState(int state) {
    }

    /**
     * Receives a rect whose left or right field is 1 when focus sits in the leftmost or rightmost
     * column, or an empty rect on a forced update.
     */
    public interface OnEdgeListener {
        void onEdgeRect(Rect rect);
    }

    /**
     * Receives FOCUS_UP or FOCUS_DOWN with the focused item's column when a vertical key meets the
     * top row or, with mFocusMoveOnLastRow off, the last row.
     */
    public interface OnEdgeMoveListener {
        void onEdgeMove(int direction, int inLinePosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int index, Content content);
    }

    /**
     * needsNextPage is polled on each onScrollStop, and loadNextPage follows when focus is within
     * span-count rows of the last row.
     */
    public interface OnPageProcess {
        public boolean needsNextPage();

        public void loadNextPage();
    }

    /**
     * Reads items from the menu's content list. getContents re-reads the list on each call, while
     * mContents keeps the list reference taken in the constructor and is used for view types and
     * non-shop items.
     */
    public static class ShoppingAdapter extends Adapter<ShoppingViewHolder> {
        private GetMenuData.Menu menu;
        private GetContentList mContentList;
        private ArrayList<Content> mContents;
        private Context context;
        private boolean mFooterEnabled = true;

        public ShoppingAdapter(Context context, GetMenuData.Menu menu) {
            this.menu = menu;
            this.context = context;
            mContentList = menu.getContentList(context, Config.getProtocolConfig());
            mContents = mContentList.getData().getItems();
        }

        private List<Content> getContents() {
            return mContentList.getData().getItems();
        }

        public int getContentCount() {
            return getContents().size();
        }

        public int getServerCount() {
            return mContentList.getTotalCount();
        }

        /**
         * The footer appears only when the server total is positive and every item has been
         * loaded, e.g. total 20 with 20 loaded; setFooterEnabled(false) hides it.
         */
        public boolean hasMoreFooter() {
            return mFooterEnabled
                    && getServerCount() > 0
                    && getServerCount() == getContents().size();
        }

        /**
         * True while the server reports more items than have been loaded.
         */
        public boolean hasMore() {
            return getServerCount() > getContentCount();
        }

        /**
         * Only shop items are bound here; other types are fully configured once in
         * onCreateViewHolder for their single position.
         */
        @Override
        public void onBindViewHolder(ShoppingViewHolder holder, int position) {
            if (-1 == getItemViewType(position)) {
                CategoryItemView childView = (CategoryItemView) holder.itemView;
                Content shopContent = getContents().get(position);
                childView.setContent(shopContent);
            }
        }

        /**
         * Builds the footer bar for -2, a clickable CategoryItemView for -1 that opens its content
         * through GridPage, and otherwise a page item view for the content whose position is the
         * view type.
         */
        @Override
        public ShoppingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if (-2 == viewType) {
                itemView = new BottomBar(context, true).getLayoutView();
            } else if (-1 == viewType) {
                itemView = new CategoryItemView(context);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryItemView comView = (CategoryItemView) v;
                        GridPage.openContent(ShoppingAdapter.this.context, comView.getContent());
                    }
                });
            } else {
                Content content = mContents.get(viewType);
                itemView = PageItemFactory.getInstance().createPageItem(content, context).createView(1, null);
                ContentListItemView contentListItemView = (ContentListItemView) itemView;
                // Sizes the cell from the shared static dimensions, with top and bottom padding
                // twice the side padding.
                contentListItemView.setLayoutParams(new RelativeLayout.LayoutParams(CategoryRecyclerView.itemWidth, CategoryRecyclerView.itemHeight));
                contentListItemView.setPadding(itemPadding, itemPadding * 2, itemPadding, itemPadding * 2);
                // The image, foreground and background all take the same two dimension resources,
                // and the item's own mask is hidden.
                int dimensionPixelOffset = context.getResources().getDimensionPixelOffset(R.dimen.d_210dp);
                int dimensionPixelOffset1 = context.getResources().getDimensionPixelOffset(R.dimen.d_295dp);
                contentListItemView.setImageSize(dimensionPixelOffset, dimensionPixelOffset1);
                contentListItemView.getForegroundView().setLayoutParams(new FrameLayout.LayoutParams(dimensionPixelOffset, dimensionPixelOffset1));
                contentListItemView.getBackgroundView().setLayoutParams(new FrameLayout.LayoutParams(dimensionPixelOffset, dimensionPixelOffset1));
                contentListItemView.getBackgroundView().setDefaultImageResId(R.drawable.new_ui_flash_sale_item_bg);
                contentListItemView.getMask().setVisibility(View.GONE);
            }

            return new ShoppingViewHolder(itemView);
        }

        @Override
        public void onViewRecycled(ShoppingViewHolder holder) {
            View itemView = holder.itemView;
            if (itemView instanceof IMaskable) {
                ((IMaskable) itemView).clear();
            }
        }

        public void setFooterEnabled(boolean enabled) {
            mFooterEnabled = enabled;
        }

        /**
         * Adds one row for the footer when hasMoreFooter is true.
         */
        @Override
        public int getItemCount() {
            int contentCount = getContentCount();
            if (hasMoreFooter()) {
                return contentCount + 1;
            } else {
                return contentCount;
            }
        }

        /**
         * -2 is the footer, -1 a shop item, and any other item uses its own position as view type.
         * onCreateViewHolder relies on this to look up mContents by view type.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasMoreFooter() && position == getContentCount()) {
                return -2;
            } else if (ContentType.SHOP == mContents.get(position).getContentType()) {
                return -1;
            } else {
                return position;
            }
        }
    }

    public static class ShoppingViewHolder extends ViewHolder {

        public ShoppingViewHolder(View v) {
            super(v);
        }

    }

    /**
     * Turns arrow keys into grid moves for the enclosing view, reading and writing its position,
     * rect and flag fields directly.
     */
    class RecyclerViewFocusHelper extends LayoutFocusHelper {

        /**
         * False from a vertical key press until the target child is found among the attached
         * children; onKeyUp uses it to retry the selection.
         */
        private boolean targetFound = true;

        public RecyclerViewFocusHelper(ViewGroup viewGroup) {
            super(viewGroup);
        }

        /**
         * An empty grid defers to the base helper, and DOWN is swallowed while data is updating.
         * Non-arrow keys go to the base helper, except BACK, which returns false. UP and DOWN only
         * choose mTargetPosition and start a smooth scroll, while LEFT and RIGHT move
         * mCurrentPosition at once without scrolling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (getChildCount() == 0 || itemCount == 0) {
                return super.onKeyDown(keyCode, event);
            }
            synchronized (mLock) {
                if (mUpdatingData && KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                    return true;
                }
            }
            switch (keyCode) {
                default:
                    return super.onKeyDown(keyCode, event);

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;

                case KeyEvent.KEYCODE_BACK:
                    return false;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mVerticalKeyPressed = true;
                // Image loading pauses during vertical moves; the delayed task in requestRefresh
                // resumes it.
                Glide.with(getContext()).pauseRequests();
            }

            // Counts presses within one hold. The first press is 1 and auto-repeats go above it,
            // and onKeyUp resets the count. calculateScrollTime gives 300 ms only to the first press.
            mKeyPressCount++;
            if (mKeyPressCount == 1) {
                mSecondKeyPress = false;
            } else if (mKeyPressCount == 2) {
                mSecondKeyPress = true;
            }
            // Re-read on every arrow key so items appended since the last onDataLoaded are
            // reachable.
            int contentCount = getShoppingAdapter().getContentCount();
            mLastRow = rowOf(contentCount - 1);
            final int lastItemIndex = contentCount - 1;
            final int spanCount = getSpanCount();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mCurrentPosition < spanCount) { // Pressing UP key when
                        // it should lose its
                        // focus to the other
                        // part of tv.
                        if (mOnEdgeMoveListener != null) {
                            mOnEdgeMoveListener.onEdgeMove(View.FOCUS_UP, mCurrentPosition % spanCount);
                        }
                        // A first press returns false so the key can move focus elsewhere. Held
                        // repeats, or enableFocusOnEdge, consume it so auto-repeat does not push focus
                        // out.
                        return mEdgeFocusHold || mKeyPressCount != 1;
                    } else {
                        // Restores the pin from the last off-centre rect when leaving the last row
                        // or when no pin is set.
                        if (rowOf(mCurrentPosition) == mLastRow || mSelectRect.isEmpty()) {
                            mSelectRect.set(mPendingRect);
                        }
                        // For example, span 5 and position 7 target position 2.
                        mTargetPosition = mCurrentPosition - spanCount;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    int nextPosition = mCurrentPosition + spanCount;
                    // From the first row the highlight stays unpinned; otherwise an empty pin is
                    // restored from mPendingRect.
                    if (mCurrentPosition < spanCount) {
                        mSelectRect.setEmpty();
                    } else if (mSelectRect.isEmpty()) {
                        mSelectRect.set(mPendingRect);
                    }
                    // 移动的后续项目在最后一个item以内
                    if (nextPosition <= lastItemIndex) {
                        mTargetPosition = nextPosition;
                    } else {
                        // The next row would run past the end. With span 5 and 13 items, focus at
                        // 9 in row 2 gives 14 > 12, so the target becomes the last item, 12; focus
                        // already on the last row stops below.
                        int currentRow = rowOf(mCurrentPosition);

                        if (!mFocusMoveOnLastRow && currentRow == mLastRow) {
                            mTargetPosition = mCurrentPosition;
                            mTargetRow = rowOf(mTargetPosition);
                            if (mOnEdgeMoveListener != null) {
                                int lp = mCurrentPosition % spanCount;
                                mOnEdgeMoveListener.onEdgeMove(View.FOCUS_DOWN, lp);
                            }
                            return false;
                        }
                        if (currentRow == mLastRow) {
                            // Consumed so focus stays on the last row.
                            return true;
                        }

                        mTargetPosition = lastItemIndex;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 获取InLine后处当前位置
                    int firstVisible = getFirstVisiblePosition();
                    int deltaPosition = mCurrentPosition - firstVisible;

                    // 当前焦点位置在子区域范围内，计算横向移动时的焦点换行位置
                    if (-1 != firstVisible
                            && (deltaPosition < getChildCount() && deltaPosition >= 0)) {
                        // The column is 1-based and the last column wraps to 0, when the first
                        // visible child starts a row and spans one column: span 5, first visible 0
                        // and position 4 give (4 + 1) % 5 = 0, and position 0 gives 1.
                        int inlineIndex = (deltaPosition + ((GridLayoutManager) getLayoutManager())
                                .getSpanSizeLookup().getSpanSize(firstVisible))
                                % spanCount;

                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // In-line处于焦点在右侧或处于最后一个位置
                            if (inlineIndex == 0 || mCurrentPosition == lastItemIndex) {
                                // The first press sends an empty edge rect, and held repeats send
                                // the column flags.
                                updateEdgeRect(mKeyPressCount == 1);
                                // 首次按键时返回false让其它部分获取焦点
                                return mKeyPressCount != 1;
                            }
                            // Horizontal moves take effect at once, and deltaPosition tracks the
                            // new child index.
                            mCurrentPosition++;
                            deltaPosition++;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            // 禁用最后行移动时，焦点位于左侧则不处理
                            if(!mFocusMoveOnLastRow && inlineIndex ==1 ) {
                                return false;
                            }
                            // In-line处于焦点在左侧或处于第一个位置
                            if (inlineIndex == 1 || deltaPosition == 0) {
                                updateEdgeRect(mKeyPressCount == 1);
                                // 首次按键时返回false让其它部分获取焦点
                                return mKeyPressCount != 1;
                            }
                            mCurrentPosition--;
                            deltaPosition--;
                        }

                        // After a move within the row, the edge rect reflects the new column.
                        updateEdgeRect(false);
                        mTargetRow = rowOf(mCurrentPosition);
                        // 处于第一行或最后一行时清空选中区域
                        if (mCurrentPosition < spanCount) {
                            mSelectRect.setEmpty();
                        } else if (mTargetRow == mLastRow) {
                            mSelectRect.setEmpty();
                        }
                        // 设置焦点到视图层
                        setSelectedViewIndex(deltaPosition);
                        return true;
                    }
                    // Focus lies outside the attached children, so the key is consumed without
                    // moving.
                    return true;
            }

            // 记录目标子View是否已在当前布局中
            targetFound = false;

            // The target child may not be attached yet; onKeyUp retries through ensureSelectedView
            // when it is missing.
            View targetChild = getChildAt(mTargetPosition - getFirstVisiblePosition());
            if (targetChild != null) {
                targetFound = true;
                setSelectedView(targetChild);
            } else {
                logDebug("k zzzzzzz : targetIndex   "
                        + "count :" + getChildCount()
                        + " mTargetPosition:" + mTargetPosition
                        + " mCurrentPosition:" + mCurrentPosition);
            }
            mTargetRow = rowOf(mTargetPosition);
            // mCurrentPosition stays unchanged here; onScrollStop makes the target current when
            // scrolling ends.
            smoothScrollToPosition(mTargetPosition);
            logDebug("k mTargetRow :" + mTargetRow
                    + " mTargetPosition:" + mTargetPosition
                    + " mCurrentPosition:" + mCurrentPosition);

            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Only a single, unrepeated vertical press whose target was missing gets the retry,
            // because by key-up the scroll may have attached that child.
            if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode
                    || KeyEvent.KEYCODE_DPAD_UP == keyCode)
                    && mKeyPressCount == 1
                    && !targetFound) {
                // 目标子View未找到时补设选中视图
                ensureSelectedView();
            }

            mVerticalKeyPressed = false;
            // Resetting the count makes the next key-down a first press again, which the edge
            // returns and calculateScrollTime depend on.
            mKeyPressCount = 0;

            return super.onKeyUp(keyCode, event);
        }

        @Override
        public void setSelectedView(View childView, boolean force) {
            if (childView != null) {
                if (childView.equals(getSelectView()) && !force) {
                    return;
                }
                View view = getFocusView(childView);
                super.getViewRect(view, mTargetLocationRect); // get origin rect
                // of child
                logDebug("s s mTargetLocationRect"
                        + " x:" + mTargetLocationRect.centerX()
                        + " y:" + mTargetLocationRect.centerY());
            }
            logDebug("k setSelectedView : " + childView);
            super.setSelectedView(childView, force);
        }

        @Override
        protected void drawFocusRect(Canvas canvas, Rect r,
                         Drawable cornerDrawable) {
            super.drawFocusRect(canvas, r, cornerDrawable);
            if (mCenterLine == r.centerY() && mTargetLocationRect.centerX() == r.centerX()) {
                mSelectRect.set(r);
            } else {
                mPendingRect.set(r);
            }
        }

        @Override
        protected void getViewRect(View childView, Rect r) {
            super.getViewRect(childView, r);
            if (mSelectRect.isEmpty()) {
                logDebug("k getViewRect() " + mSelectRect.isEmpty());
                return;
            }

            // Only focusable children use the pin.
            boolean isMatchRect = isFocusable(childView);
            if (isMatchRect) {
                // A scroll offset outside the measured bounds drops the pin, so the highlight
                // follows the child again.
                if (mScrollOffset > mScrollUpperBound || mScrollOffset < mScrollLowerBound) {
                    logDebug("k to4 getViewRect() ot x:"
                            + r.centerX() + " y:" + r.centerY());
                    mSelectRect.setEmpty();
                } else {
                    // The same vertical centre with a different rect, as after a sideways move on
                    // the pinned row, replaces the pin.
                    if (!r.equals(mSelectRect)
                            && r.centerY() == mSelectRect.centerY()) {
                        mSelectRect.set(r);

                        logDebug("k to1 getViewRect() ot x:"
                                + mSelectRect.centerX() + " y:" + mSelectRect.centerY());
                    } else {
                        if (mSelectRect.centerY() != mCenterLine) {
                            int newDelta = Math.abs(mCenterLine - r.centerY());
                            int oldDelta = Math.abs(mCenterLine - mSelectRect.centerY());
                            if (newDelta <= oldDelta) {
                                int direction = (mCenterLine > mSelectRect.centerY()) ? 1 : -1;
                                mSelectRect.offset(0, (oldDelta - newDelta) * direction);
                            }
                            r.set(mSelectRect);
                            logDebug("k to2 getViewRect() ot x:"
                                    + r.centerX() + " y:" + r.centerY());
                        } else {
                            // A pin on the centre line keeps the highlight there whatever the
                            // child's position.
                            r.set(mSelectRect);
                            logDebug("k to3 getViewRect() ot x:"
                                    + r.centerX() + " y:" + r.centerY());
                        }
                    }
                }

                logDebug("k to5 getViewRect() ot x:"
                        + r.centerX() + " y:" + r.centerY());
            } else {
                logDebug("k to6 getViewRect() ot x:"
                        + r.centerX() + " y:" + r.centerY());
            }
        }
    }

    /**
     * keyCode does not affect the result; the press count alone decides it.
     */
    public int calculateScrollTime(int keyCode) {
        if (mKeyPressCount == 1) {
            return 300;
        }
        return 0;
    }

    public int calculateScrollDistance(int childStart, int childEnd, int parentStart, int parentEnd) {
        if (mCenterOffset <= 0) {
            int offsetSize = (childEnd - childStart);
            mCenterOffset = (parentEnd - parentStart - offsetSize) / 2;
            mCenterLine = mCenterOffset + offsetSize / 2;
            mScrollUpperBound = mCenterOffset - childStart + 50;
            mRowHeight = offsetSize;
            computeLayoutMetrics();
        }
        // Each later call returns the shift that puts the child's start at mCenterOffset, and
        // restarts the distance that offsetFocusHighlight counts down.
        int offset = mCenterOffset - childStart;
        mScrollDistanceLeft = Math.abs(offset);
        return offset;
    }


}
