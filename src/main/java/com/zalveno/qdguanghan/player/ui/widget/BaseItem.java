package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.zalveno.playerbase.IPlayInfo;

/**
 * A row of the live channel menu bound to one play info.
 */
public class BaseItem extends FrameLayout {
    private IPlayInfo item;
    private int index;

    public BaseItem(Context context) {
        super(context);
    }

    public void bindData(IPlayInfo item, int index) {
        this.item = item;
        this.index = index;
    }
}
