package com.zalveno.qdguanghan.activity;

/**
 * The app's screens' base under the name the screens use: appbase's ActivityBase.
 */
public abstract class ActivityBase extends com.zalveno.appbase.activity.ActivityBase {
}
