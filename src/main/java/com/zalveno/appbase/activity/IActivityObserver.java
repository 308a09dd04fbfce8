package com.zalveno.appbase.activity;

import android.app.Activity;

/**
 * Follows the life cycle of the activity it is added to (ActivityBase.addActivityObserver).
 */
public interface IActivityObserver {
    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
