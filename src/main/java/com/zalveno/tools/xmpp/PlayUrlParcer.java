package com.zalveno.tools.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

/**
 * Play urls that name another app instead of a stream: an Android intent url ("intent:...")
 * is started as that app's activity. Any other url is left to the player.
 */
public class PlayUrlParcer {
    /** True when the url was handled here (its activity started). */
    public static boolean parse(Context context, String url) {
        if (url == null || !url.startsWith("intent:")) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.setSelector(null);
            ActivityInfo target = intent.resolveActivityInfo(context.getPackageManager(), 0);
            // this app's activities that are not exported stay closed to play urls
            if (target == null || (!target.exported && context.getPackageName().equals(target.packageName))) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
