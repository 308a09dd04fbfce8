/*
 * Vertical channel list for D-pad navigation that remembers one item view as selected and steers
 * focus back to it whenever focus comes back into the list. While no descendant has focus,
 * addFocusables offers only the list itself and descendant focusability is
 * FOCUS_BEFORE_DESCENDANTS, so focus lands on the container. onFocusChanged, requestFocus and
 * onRequestFocusInDescendants then switch to FOCUS_AFTER_DESCENDANTS and hand focus to
 * selectedView or to the first focusable child. Child focus and click events come back through
 * onFocusChange and onClick, which keep selectedView, selectedPosition and the highlight in step
 * and report to OnItemListener. The global focus listener notices when focus leaves and restores
 * container-first mode.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IPlayController;
import com.zalveno.qdguanghan.adapter.LiveChannelRecyclerAdapter;
import com.zalveno.tvui.utils.UIUtils;
import com.zalveno.tvui.widget.FastRecyclerView;
import com.zalveno.widget.MiddleLinearLayoutManager;

import java.util.ArrayList;

/**
 * Acts as its own fast-scroll, child focus, child click and global focus listener, so all focus
 * bookkeeping stays in the fields below.
 */
public class LiveChannelRecyclerView extends FastRecyclerView implements FastRecyclerView.FastScrollListener,View.OnFocusChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Adapter position of the last child that gained focus, or -1 before any has or after
     * resetSelection; focusSearch uses it to decide whether an up or down move has items left.
     */
    private int selectedPosition;
    /**
     * Item view treated as current: getChildDrawingOrder orders drawing around it, and it gets
     * focus when focus comes back. It is cleared when focus leaves unless keepFocus is set.
     */
    private View selectedView;
    private LiveChannelRecyclerAdapter adapter;
    private OnItemListener onItemListener;
    private IPlayController playController;
    private MiddleLinearLayoutManager layoutManager;
    /**
     * Bit mask of directionToFlag values whose edges focusSearch watches; 0 means no direction is
     * locked.
     */
    private int lockDirection = 0;
    // 失去焦点时保留选中项
    private boolean keepFocus = false;
    /**
     * True while the window's focus owner is a descendant of this list; used to detect the moment
     * focus leaves.
     */
    private boolean focusInside = false;
    /**
     * When true, focus changes no longer clear or set the highlight, and onClick marks the clicked
     * view instead.
     */
    private boolean manualSelect = false;
    /**
     * When false, a locked-direction move that would leave the list keeps focus on the current
     * item.
     */
    private boolean edgeToNext = true;
    /**
     * Set by suspendFocus and cleared only by selectAndRequestFocus; while set, focus arriving at
     * the list does not pick or highlight an item.
     */
    private boolean suppressFocus = false;
    /**
     * View.FOCUS_UP or FOCUS_DOWN from the last D-pad key-down seen by dispatchKeyEvent, otherwise
     * -1.
     */
    private int lastKeyDirection = -1;
    private String logTag = "LiveChannelRecyclerView";
    public LiveChannelRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPosition = -1;
        initView();
    }

    /**
     * Clears the highlight on attached children only and resets selectedPosition; the selectedView
     * reference stays as it is.
     */
    public void resetSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                child.setSelected(false);
                Log.debug(logTag, "resetSelection unselected..." + getChildAdapterPosition(child));
            }
        }
        selectedPosition = -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps a single registration, since initView has already
        // registered and a view can be attached more than once.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Index of selectedView among the current children, or -1 when it is null or not attached;
        // UIUtils.getDrawingOrder orders drawing around that index.
        int selectPosition = -1;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view == selectedView) {
                selectPosition = i;
                break;
            }
        }
        return UIUtils.getDrawingOrder(childCount, index, selectPosition);
    }

    private void initView() {
        // Needed so the framework consults getChildDrawingOrder above.
        setChildrenDrawingOrderEnabled(true);
        setFocusEnable(true);
        setHasFixedSize(true);
        // 锁定上下方向
        setLockDirection(12);
        // Starting with FOCUS_BEFORE_DESCENDANTS lets the container take focus first, so it can
        // redirect focus to an item.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        final int spacing =getResources().getDimensionPixelSize(R.dimen.d_5dp);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets the spacing both above and below, so neighbours end up twice that
                // spacing apart.
                outRect.bottom =outRect.top =spacing;
            }
        });
        // Kept in a field because focusSelectedPosition and setSelectPosition look views up by
        // adapter position through it.
        layoutManager = new MiddleLinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        setLayoutManager(layoutManager);
        setFastScrollListener(this);
    }

    @Override
    protected void scrollToPositionIfNeeded(int position, boolean smooth) {
        // Scrolls only when the position lies outside the fully visible range. Example: with 3..8
        // fully visible, position 5 does nothing and position 12 scrolls; with a header, a request
        // for position 1 scrolls to 0 so the header row comes into view too.
        int first = getFirstCompleteVisiblePosition();
        int last = getLastCompleteVisiblePosition();
        if(position < first || !(position <= last)) {
            if (hasHeader() && position == 1)
                position = 0;
            if (smooth) smoothScrollToPosition(position);
            else scrollToPosition(position);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        int itemCount = getItemCount();
        // hasNext and hasPrevious tell whether items lie beyond selectedPosition in the pressed
        // direction; with a header, position 0 does not count as a previous item. Example: 20
        // items and selectedPosition 19 gives hasNext false for FOCUS_DOWN.
        boolean hasNext = direction == FOCUS_DOWN && selectedPosition < itemCount - 1;
        boolean hasPrevious = direction == FOCUS_UP && selectedPosition > (hasHeader() ? 1 : 0);
        boolean isLockedDirect = isLockedDirection(direction);
        if (isLockedDirect) {
            // 寻找不到当前对象内的焦点view
            boolean findNotInLayout = !UIUtils.isDescendant(this, nextFocus);
            // The edge is reported only when the move would leave the list and no item lies
            // beyond; it is posted 10 ms later rather than called from inside the focus search.
            if (findNotInLayout && !hasNext && !hasPrevious) {
                // 已到达首/尾项, 通知边缘事件
                postDelayed(() -> notifyEdgeReached(direction), 10);
            }
            if (findNotInLayout) {
                // With edgeToNext false the currently focused item is returned, so focus stays in
                // the list; if focused is not inside, the outside target is returned unchanged.
                if (!edgeToNext) {
                    // 焦点丢失,恢复原来的焦点
                    if (UIUtils.isDescendant(this, focused)) {
                        nextFocus = focused;
                    }
                }
            }
        }
        return nextFocus;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Only in directions that are not locked (left and right with the default mask) is focus
        // steered to selectedView, or to the first focusable child unless suppressFocus is set.
        // The list's own OnFocusChangeListener hears of focus before the child is asked; locked
        // directions use the default search.
        if (!isLockedDirection(direction)) {
            View focused = null;
            if (selectedView != null)
                focused = selectedView;
            else {
                if (!suppressFocus)
                    focused = findFirstFocusableView();
            }
            if (focused != null) {
                if (getOnFocusChangeListener() != null)
                    getOnFocusChangeListener().onFocusChange(this, true);
                return focused.requestFocus(direction, previouslyFocusedRect);
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Once the container holds focus, FOCUS_AFTER_DESCENDANTS lets children take it. The
            // remembered or first focusable item is then highlighted and given focus; both steps
            // are skipped while suppressFocus is set.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            if (selectedView == null && getLayoutManager() != null) {
                if (!suppressFocus)
                    selectedView = findFirstFocusableView();
            }
            if (selectedView != null && !suppressFocus) {
                selectedView.setSelected(true);
                selectedView.requestFocus(direction);
                Log.debug(logTag, "onFocusChanged selected..." + getChildAdapterPosition(selectedView));
            }
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Runs for every focus change in the window. Entering only sets focusInside. Leaving
        // returns the list to container-first focus and, unless keepFocus is set, forgets
        // selectedView, so the next entry starts from the first focusable child.
        if (UIUtils.isDescendant(this, newFocus)) {
            if (!focusInside) {
                focusInside = true;
            }
        } else if (focusInside) {
            focusInside = false;
            setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
            if (!keepFocus) {
                selectedView = null;
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // When focus comes from outside and is not suppressed, it goes straight to the remembered
        // item, or to the first focusable child if that view is null or no longer a descendant;
        // true is returned without calling super. Otherwise the default request runs.
        if (!hasFocus() && !suppressFocus) {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            if (selectedView == null || !UIUtils.isDescendant(this, selectedView)) {
                selectedView = findFirstFocusableView();
            }
            if (selectedView != null) {
                selectedView.requestFocus();
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    private View findFirstFocusableView() {
        // Returns the first focusable child in layout-manager child order, or null when there is
        // no layout manager or no focusable child is attached.
        RecyclerView.LayoutManager lm = getLayoutManager();
        View focused = null;
        if (lm != null) {
            int count = lm.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = lm.getChildAt(i);
                if (view != null&&view.isFocusable()) {
                    focused = view;
                    break;
                }
            }
        }
        return focused;
    }

    private void notifyEdgeReached(int direction) {
        // Posted from focusSearch; does nothing without a listener.
        if (onItemListener != null)
            onItemListener.onEdgeReached(direction);
    }

    public void setKeepFocus(boolean keepFocus) {
        // keepFocus also stops onFocusChange and onGlobalFocusChanged from clearing selectedView
        // when focus leaves. True puts the list back in container-first mode; false lets children
        // take focus directly.
        this.keepFocus = keepFocus;
        setDescendantFocusability(keepFocus?FOCUS_BEFORE_DESCENDANTS:FOCUS_AFTER_DESCENDANTS);
    }

    public void setEdgeToNext(boolean edgeToNext) {
        this.edgeToNext = edgeToNext;
    }

    /**
     * @param lockDirection 1:左 2:右 4:上 8:下, 可以使用按位或来处理多个方向
     */
    public void setLockDirection(int lockDirection) {
        this.lockDirection = lockDirection;
    }

    public boolean isLockedDirection(int direction) {
        // A direction counts as locked when all of its flag bits are in the mask. Example with
        // mask 12: FOCUS_DOWN gives 8 and 8&12 is 8, so it is locked; FOCUS_LEFT gives 1 and 1&12
        // is 0, so it is not. Any other direction maps to 0, which passes whenever the mask is
        // non-zero, so it counts as locked too.
        int flag = directionToFlag(direction);
        if (lockDirection > 0 && (flag & lockDirection) == flag) {
            return true;
        } else {
            return false;
        }
    }

    private int directionToFlag(int direction) {
        int flag;
        switch (direction) {
            case FOCUS_LEFT:
                flag = 1;
                break;
            case FOCUS_DOWN:
                flag = 8;
                break;
            case FOCUS_RIGHT:
                flag = 2;
                break;
            case FOCUS_UP:
                flag = 4;
                break;
            default:
                flag = 0;
                break;
        }
        return flag;
    }

    @Override
    public void suspendFocus() {
        // Keeps children from taking focus and stops the entry code from choosing an item until
        // selectAndRequestFocus runs.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        suppressFocus = true;
    }

    public void clearSelectedView() {
            // Only forgets the reference; the view's selected state is left as it is.
            selectedView = null;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    private void focusSelectedPosition() {
        View currFocus = getFocusedChild();
        // Targets the first fully visible item, or the midpoint of the fully visible range when
        // the last key was down. Example: 4..10 fully visible after moving down gives position 7.
        // If that position has no view, FocusFinder searches from the focused child in the last
        // key direction.
        int firstPosition = getFirstCompleteVisiblePosition();
        int lastPosition = getLastCompleteVisiblePosition();
        if(lastKeyDirection == View.FOCUS_DOWN)
            firstPosition = (firstPosition + lastPosition)/2;
        View view = layoutManager.findViewByPosition(firstPosition);
        if(view == null && UIUtils.isValidView(currFocus)){
            view = FocusFinder.getInstance().findNextFocus(this,currFocus, lastKeyDirection);
        }
        if(view != null) view.requestFocus();
    }

    public void delaySelect(int i, boolean focus) {
        // Waits 20 ms before scrollAndSelect; focus only chooses smooth over instant scrolling.
        postDelayed(()->scrollAndSelect(i, focus),20);
    }

    private void scrollAndSelect(int i, boolean focus) {
        // Selection runs with focus false: focus still moves to the item, but its highlight is
        // left to onFocusChange.
        scrollToPositionIfNeeded(i, focus);
        delaySelectAndFocus(i, false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The listener hears after the change, with true only for VISIBLE; INVISIBLE and GONE both
        // report false.
        if(visibilityListener != null) visibilityListener.onVisibilityChanged(visibility == View.VISIBLE);
    }

    private OnVisibilityListener visibilityListener;

    public void setVisibilityListener(OnVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Only a LiveChannelRecyclerAdapter is kept, for hasHeader; while none has been set,
        // hasHeader is false.
        if(adapter instanceof LiveChannelRecyclerAdapter)
            this.adapter= (LiveChannelRecyclerAdapter) adapter;
    }

    public boolean hasHeader(){
        // When true, adapter position 0 is a header: focusSearch does not count it as a previous
        // item, and scrollToPositionIfNeeded scrolls to it when asked for position 1.
        return adapter != null && adapter.hasHeader();
    }

    public void setSelectPosition(int position, boolean focus) {
        // There are three outcomes. A laid-out item is highlighted and, with focus, focused at
        // once. An item that is not laid out, with focus requested, is jumped to, keepFocus is
        // turned on and stays on, and selection and focus follow 20 ms later. Otherwise the list
        // smooth-scrolls to the position if needed, without focusing.
        if(selectedView != null) {
            selectedView.setSelected(false);
            Log.debug(logTag, "setSelectPosition unselected..." + getChildAdapterPosition(selectedView));
        }
        // 直接update child focused
        selectedView = layoutManager.findViewByPosition(position);
        if(selectedView!=null){
            selectedView.setSelected(true);
            Log.debug(logTag, "setSelectPosition selected..." + getChildAdapterPosition(selectedView));
            if(focus) {
                selectedView.requestFocus();
                return;
            }
        }else if(focus) {
            scrollToPositionIfNeeded(position,false);
            setKeepFocus(true);
            delaySelectAndFocus(position, true);
            return;
        }
        scrollToPositionIfNeeded(position,true);
    }

    private void delaySelectAndFocus(int position, boolean focus) {
        postDelayed(()->selectAndRequestFocus(position, focus),20);
    }

    private void selectAndRequestFocus(int position, boolean focus) {
        suppressFocus = false;
        // Clears suppressFocus and lets children take focus, then looks the view up again at run
        // time. The highlights are swapped only when focus is true. If no view exists at the
        // position, the list's own requestFocus runs, which falls back to the first focusable
        // child when the list lacks focus.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        View old = selectedView;
        selectedView = getLayoutManager().findViewByPosition(position);
        if (null != selectedView && focus) {
            if (old != null && old != selectedView) {
                old.setSelected(false);
                Log.debug(logTag, "setSelectPosition unselected..." + getChildAdapterPosition(old));
            }
            selectedView.setSelected(true);
            Log.debug(logTag, "delayToFocus selected..." + getChildAdapterPosition(selectedView));
        }
        if (selectedView != null)
            selectedView.requestFocus();
        else
            requestFocus();
    }

    public void setFocusEnable(boolean b) {
        // False blocks descendants completely, so neither the list nor its items can take focus.
        setFocusable(b);
        setFocusableInTouchMode(b);
        setDescendantFocusability(b ? FOCUS_BEFORE_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Listeners are installed only on children that have none, so listeners set by the adapter
        // win and those children bypass onClick and onFocusChange here.
        if (child.isClickable() && !ViewCompat.hasOnClickListeners(child))
            child.setOnClickListener(this);
        if(child.isFocusable()&&child.getOnFocusChangeListener()==null) {
            child.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onChildDetachedFromWindow(@NonNull View child) {
        // Detached views get reused for other positions, so their highlight is cleared first.
        child.setSelected(false);
        Log.debug(logTag, "onChildDetachedFromWindow unselected..." + getChildAdapterPosition(child));
        super.onChildDetachedFromWindow(child);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus on item views counts. Gaining focus moves selectedView to the new child,
        // updates the highlight unless manualSelect is set (for the new item, also unless
        // suppressFocus is set), records the adapter position and reports it. Losing focus clears
        // the highlight and the reference unless keepFocus is set.
        if(v==null||v==this) return;
        if (hasFocus) {
            if(logTag.contains("group")) Log.debug(logTag, "ll");
            if (selectedView != v) {
                if (selectedView != null && !manualSelect) {
                    Log.debug(logTag, "onFocusChange unselected..." + getChildAdapterPosition(v));
                    selectedView.setSelected(false);
                }
                selectedView = v;
            }
            if (!manualSelect && !suppressFocus) selectedView.setSelected(true);
            selectedPosition = getChildAdapterPosition(v);
            Log.debug(logTag, "onFocusChange select..." + selectedPosition);
            if (onItemListener != null) onItemListener.onItemSelected(this, v, selectedPosition);
        } else if (selectedView != null && !keepFocus) {
            selectedView.setSelected(false);
            selectedView = null;
        }
    }

    public interface OnItemListener {
        void onItemClick(RecyclerView parent, View view, int position);
        void onItemSelected(RecyclerView parent, View view, int position);
        void onEdgeReached(int direction);
    }

    public interface OnVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public void setManualSelect(boolean manualSelect) {
        this.manualSelect = manualSelect;
    }

    @Override
    public void onClick(View v) {
        if(onItemListener!=null&&this!=v) {
            // In manualSelect mode the highlight follows clicks instead of focus.
            if(manualSelect) v.setSelected(true);
            onItemListener.onItemClick(this,v, getChildAdapterPosition(v));
        }
    }

    public IPlayController getPlayController() {
        return playController;
    }

    public void setPlayController(IPlayController playController) {
        this.playController = playController;
    }

    public int getItemCount() {
        // 0 when no adapter is set, which makes hasNext false in focusSearch.
        return getAdapter() == null ? 0 : getAdapter().getItemCount();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While nothing inside has focus, only the list itself is offered as a focus target, so
        // directional moves from outside land on the container and are passed on to the remembered
        // item.
        if(!hasFocus()&&isFocusable()) views.add(this);
        else
            super.addFocusables(views, direction, focusableMode);
    }

    @Override
    public void onFastScrollStart(int i) {
        // Children cannot take focus while items fly past during a fast scroll.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
    }

    @Override
    public void onFastScrollEnd(int i) {
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Once scrolling ends, children may take focus again and an item in view is focused.
        focusSelectedPosition();
    }

    @Override
    public void onFastScrollSettled() {
        // Settling after a fast scroll also refocuses an item in view.
        focusSelectedPosition();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void setLogTag(String logTag) {
        // The fixed prefix stays, so log lines can be filtered by it.
        this.logTag = "LiveChannelRecyclerView..." + logTag;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Records the vertical direction of each key-down for focusSelectedPosition; any other key
        // resets it to -1. The event is always passed on.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    lastKeyDirection = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    lastKeyDirection = View.FOCUS_DOWN;
                    break;
                default:
                    lastKeyDirection = -1;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
