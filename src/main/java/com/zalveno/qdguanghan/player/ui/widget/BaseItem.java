package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.zalveno.playerbase.IPlayInfo;

/**
 * A row of the live channel menu; subclasses show the play info bound at an adapter index.
 */
public class BaseItem extends FrameLayout {

    public BaseItem(Context context) {
        super(context);
    }

    public void bindData(IPlayInfo item, int index) {
    }
}
