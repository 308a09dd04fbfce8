package com.zalveno.tvui.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling host of a Win8 tile page.
 */
public class DynamicWin8ScrollView extends HorizontalScrollView {

    public DynamicWin8ScrollView(Context context) {
        super(context);
    }
}
