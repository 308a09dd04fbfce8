/*
 * Root layout that remembers its top-bar container and Win8ViewPager as they are added, and
 * adjusts upward focus moves. When an upward move cannot leave a pager that allows the top bar, it
 * posts EVENT_SHOW_TOP on the default EventBus and sends focus to the top bar. When focus would
 * leave the top bar upward, it stays put: on the focused view for the jsyd channel, otherwise on
 * the container.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zalveno.tvui.utils.UIUtils;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.Win8ViewPager;

import org.greenrobot.eventbus.EventBus;

public class MainLinearLayout extends LinearLayout {

    private Win8ViewPager viewPager;
    private LinearLayout topBarContainer;


    public MainLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Any LinearLayout child is taken as the top-bar container, so a later one replaces an
        // earlier one.
        if (child instanceof LinearLayout) {
            topBarContainer = (LinearLayout)child;
        } else if (child instanceof Win8ViewPager) {
            viewPager = (Win8ViewPager)child;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocusView = super.focusSearch(focused, direction);
        if (direction == View.FOCUS_UP) {
            // The pager is stuck when the search returns the same view or null, as when pressing
            // up on its top row. The event is then posted, and a null result is replaced by the
            // top-bar container.
            if ((focused == nextFocusView || nextFocusView == null) && viewPager != null && viewPager.hasFocus() && viewPager.canShowTopBar()) {
                EventBus.getDefault().post(EventEnum.EVENT_SHOW_TOP);
                return nextFocusView == null ? topBarContainer : nextFocusView;
            }

            if (topBarContainer.hasFocus() && !UIUtils.isDescendant(topBarContainer, nextFocusView)/*moving outside topBarContainer*/) { //check whether is jsyd channel
                // The container's first child is cast to MainTopBar so the channel can be checked.
                MainTopBar mainTopBar = (MainTopBar)topBarContainer.getChildAt(0);
                nextFocusView = mainTopBar.isJsydChannel() ? focused : topBarContainer ;
            }
        }
        return nextFocusView;
    }

}
