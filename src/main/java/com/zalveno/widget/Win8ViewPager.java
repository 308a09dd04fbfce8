package com.zalveno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the home pages.
 */
public class Win8ViewPager extends ViewPager {

    public Win8ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The top bar may come back when the focused page is scrolled to its top. */
    public boolean canShowTopBar() {
        View page = getFocusedChild();
        return page == null || !page.canScrollVertically(-1);
    }
}
