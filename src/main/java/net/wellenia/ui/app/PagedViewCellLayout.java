package net.wellenia.ui.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of countX x countY equal cells separated by gaps; each child sits at its cell and spans
 * cells as its LayoutParams say. Cell width follows the layout's width; cell height follows the
 * tallest child per spanned row.
 */
public class PagedViewCellLayout extends ViewGroup {
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX, cellY, cellHSpan, cellVSpan;

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, WRAP_CONTENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }
    }

    private int countX = 1, countY = 1, gapWidth, gapHeight, cellWidth, cellHeight;

    public PagedViewCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellCount(int countX, int countY) {
        this.countX = countX;
        this.countY = countY;
        requestLayout();
    }

    public void setCellGap(int gapWidth, int gapHeight) {
        this.gapWidth = gapWidth;
        this.gapHeight = gapHeight;
        requestLayout();
    }

    /** Adds the child at index (-1: last) with the given id and cell position. */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params) {
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.cellHSpan > countX
                || params.cellY + params.cellVSpan > countY) {
            return false;
        }
        child.setId(childId);
        addView(child, index, params);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        cellWidth = (width - getPaddingLeft() - getPaddingRight() - (countX - 1) * gapWidth) / countX;
        cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(span(cellWidth, gapWidth, lp.cellHSpan), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellHeight = Math.max(cellHeight, (child.getMeasuredHeight() - (lp.cellVSpan - 1) * gapHeight) / lp.cellVSpan);
        }
        int height = getPaddingTop() + getPaddingBottom() + span(cellHeight, gapHeight, countY);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private static int span(int cell, int gap, int count) {
        return count * cell + (count - 1) * gap;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.cellX * (cellWidth + gapWidth);
            int top = getPaddingTop() + lp.cellY * (cellHeight + gapHeight);
            child.layout(left, top, left + span(cellWidth, gapWidth, lp.cellHSpan),
                    top + span(cellHeight, gapHeight, lp.cellVSpan));
        }
    }
}
