package com.zalveno.tvui;

import android.view.View;

/**
 * Told when a focus view moves its selection: the newly selected child with true, the one left
 * with false.
 */
public interface OnChildViewSelectedListener {
    void onChildViewSelected(View child, boolean selected);
}
