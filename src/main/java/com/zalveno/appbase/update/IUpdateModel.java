/*
 * Contract for an update check: run checkUpdate, then read whether the update is forced, its
 * message, URLs and version.
 */
package com.zalveno.appbase.update;

import android.content.Context;

public interface IUpdateModel {
	boolean checkUpdate(Context context);
    boolean isForceUpdate();
    String getMessage();
    String getDownloadUrl();
    String getApkUrl();
    String getNewVersion();
}
