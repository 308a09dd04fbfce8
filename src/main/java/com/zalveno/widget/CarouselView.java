package com.zalveno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ViewFlipper;

import com.zalveno.qdguanghan.page.IPageStateObserver;

/**
 * Rolling banner: shows its slides one at a time, turning every 5 s while its page is shown and
 * still. ENTER clicks the slide on show.
 */
public class CarouselView extends ViewFlipper implements IPageStateObserver {

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(5000);
        setAutoStart(true);
        setFocusable(true);
    }

    /** Shown (1), selected (3) and scroll idle (5) turn the slides; the other states stop them. */
    @Override
    public void onPageStateChanged(int state) {
        if (state == 1 || state == 3 || state == 5) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                && getCurrentView() != null && getCurrentView().performClick()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
