package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's ResizeLayout (org.cocos2dx.lib): the frame that holds the
 * engine's surface; here a plain FrameLayout.
 */
public class ResizeLayout extends FrameLayout {
    public ResizeLayout(Context context) {
        super(context);
    }
}
