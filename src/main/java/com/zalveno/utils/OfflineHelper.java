package com.zalveno.utils;

import android.app.Activity;

import com.zalveno.widget.NetworkDialog;

/**
 * Tells the user that the network is down, with the app's network dialog.
 */
public class OfflineHelper {
    public static void showOfflineHintDialog(Activity activity) {
        final NetworkDialog dialog = new NetworkDialog(activity);
        dialog.getConfirmButton().setOnClickListener(v -> dialog.dismiss());
        dialog.getCancelButton().setOnClickListener(v -> dialog.dismiss());
        dialog.setDefaultFocus(dialog.getConfirmButton());
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
