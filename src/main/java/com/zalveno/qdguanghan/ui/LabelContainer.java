package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of page labels over a PagesContainer. A focused label selects its page, and the
 * hold-focus listener hears when focus enters or leaves the row.
 */
public class LabelContainer extends LinearLayout {
    public interface Label {
        View getLabelView();
    }

    public interface OnHoldFocusListener {
        void onHoldFocus(boolean flag);
    }

    private PagesContainer pager;
    private OnHoldFocusListener holdFocusListener;
    private boolean holdingFocus;

    public LabelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setPager(PagesContainer pager) {
        this.pager = pager;
    }

    public void setOnHoldFocusListener(OnHoldFocusListener listener) {
        holdFocusListener = listener;
    }

    public void addLabel(Label label) {
        View view = label.getLabelView();
        view.setFocusable(true);
        view.setOnFocusChangeListener((v, hasFocus) -> onLabelFocus(v, hasFocus));
        addView(view);
    }

    public void removeAllLabels() {
        removeAllViews();
    }

    public void setSelectedIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    public void focusLabel(int index) {
        View view = getChildAt(index);
        if (view != null) view.requestFocus();
    }

    public boolean isHoldingFocus() {
        return holdingFocus;
    }

    private void onLabelFocus(View label, boolean hasFocus) {
        if (hasFocus) {
            int index = indexOfChild(label);
            setSelectedIndex(index);
            if (pager != null && pager.getCurrentItem() != index) pager.setCurrentItem(index);
        }
        // Checked after the focus change settles, so moving between labels keeps the hold.
        post(() -> {
            boolean holding = hasFocus();
            if (holding != holdingFocus) {
                holdingFocus = holding;
                if (holdFocusListener != null) holdFocusListener.onHoldFocus(holding);
            }
        });
    }
}
