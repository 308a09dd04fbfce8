/*
 * Shows a list of words as clickable text items wrapped into rows inside a vertical scroll
 * container. init builds a single RowWrapLayout child with fixed height and margins, and
 * addHotWords inflates one item into it per non-empty word. onChildViewSelected scrolls so that a
 * newly selected word view comes into sight. The scroll view itself takes no focus, so focus lands
 * on the word views.
 */
package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.ui.RowWrapLayout;
import com.zalveno.tvui.OnChildViewSelectedListener;

public class HotWordView extends ScrollView implements OnChildViewSelectedListener {

    private RowWrapLayout wrapLayout;

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setSmoothScrollingEnabled(true);
        wrapLayout = new RowWrapLayout(context);
        // Width fills the scroll view; height is fixed at d_140dp instead of wrapping the words.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.d_140dp));
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.d_120dp);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.d_40dp);
        wrapLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.d_20dp),
                0,
                getResources().getDimensionPixelSize(R.dimen.d_60dp),
                getResources().getDimensionPixelSize(R.dimen.d_20dp));
        wrapLayout.setLayoutParams(params);
        wrapLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        addView(wrapLayout);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // The container refuses focus, while FOCUS_AFTER_DESCENDANTS lets the word views inside it
        // take focus first.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Appends one item per non-empty word and does not clear earlier ones, so calling it twice
     * shows both lists. Null or empty strings are skipped, but hotList itself must not be null.
     * All items share one listener, which can tell words apart by the clicked view's text; with a
     * null listener the items appear but do not respond to clicks.
     */
    public void addHotWords(String[] hotList, View.OnClickListener clickListener) {
        LayoutInflater lInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < hotList.length; i++) {
            final String word = hotList[i];
            if (!TextUtils.isEmpty(word)) {
                // Inflating with a null root drops the item layout's own layout_ attributes, so
                // wrapLayout assigns default params. The layout's root must be a TextView or the
                // cast fails.
                TextView view = (TextView) lInflater.inflate(R.layout.item_search_hot, null);
                view.setText(word);
                if (clickListener != null) {
                    view.setOnClickListener(clickListener);
                }
                wrapLayout.addView(view);
            }
        }
    }

    public RowWrapLayout getRowWrapLayout() {
        return wrapLayout;
    }

    @Override
    public void onChildViewSelected(View child, boolean viaInput) {
        Rect globalRect = new Rect();
        getLocalVisibleRect(globalRect);
        Rect localRect = new Rect();
        child.getLocalVisibleRect(localRect);
        // Scrolls only when the child's visible rect is not inside this view's, moving to the
        // child's top in the scrolled content.
        if (!globalRect.contains(localRect)) {
            // Example: with wrapLayout at top 20 and the child at top 300 inside it, the view
            // jumps at once to y 320, which puts the child at the top edge.
            scrollTo(0, wrapLayout.getTop() + child.getTop());
        }
    }
}
