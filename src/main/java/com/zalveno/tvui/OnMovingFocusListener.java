package com.zalveno.tvui;

import android.view.View;

/**
 * Told when a key moves the selection; type is the View.FOCUS_* direction of the move.
 */
public interface OnMovingFocusListener {
    void onMovingFocus(int type, View fromView, View toView);
}
