package com.zalveno.tools;

import android.content.Context;

import com.zalveno.appbase.utils.HomeWatcher;

/**
 * The HOME key (and its long press, the recent-apps key) as seen by an activity: appbase's
 * HomeWatcher under the names the activities use.
 */
public class SpecialKeyListener extends HomeWatcher {
    public interface OnHomeKeyPressListener extends HomeWatcher.OnHomePressedListener {
    }

    public SpecialKeyListener(Context context) {
        super(context);
    }

    public void setOnHomeKeyPressListener(OnHomeKeyPressListener listener) {
        setOnHomePressedListener(listener);
    }

    public void startListening() {
        startWatch();
    }

    public void stopListening() {
        stopWatch();
    }
}
