package com.zalveno.appbase.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.zalveno.appbase.utils.HomeWatcher;
import com.zalveno.utils.TongJi;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: keeps the live screens (finishAll), tells its observers about its
 * lifecycle, reports page use to TongJi under getPageName(), and leaves the app on the home key
 * unless isHomeKeyExitEnabled() says no.
 */
public abstract class ActivityBase extends Activity implements HomeWatcher.OnHomePressedListener {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private final List<IActivityObserver> observers = new ArrayList<>();
    private HomeWatcher homeWatcher;

    /** The name this screen's use is counted under. */
    protected abstract String getPageName();

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
    }

    public void addActivityObserver(IActivityObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeActivityObserver(IActivityObserver observer) {
        observers.remove(observer);
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected boolean isHomeKeyExitEnabled() {
        return true;
    }

    @Override
    public void onHomePressed() {
        finishAll();
    }

    @Override
    public void onHomeLongPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
        for (IActivityObserver o : new ArrayList<>(observers)) o.onActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IActivityObserver o : new ArrayList<>(observers)) o.onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TongJi.onResume(this, getPageName());
        if (isHomeKeyExitEnabled()) {
            homeWatcher = new HomeWatcher(this);
            homeWatcher.setOnHomePressedListener(this);
            homeWatcher.startWatch();
        }
        for (IActivityObserver o : new ArrayList<>(observers)) o.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TongJi.onPause(this, getPageName());
        if (homeWatcher != null) {
            homeWatcher.stopWatch();
            homeWatcher = null;
        }
        for (IActivityObserver o : new ArrayList<>(observers)) o.onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IActivityObserver o : new ArrayList<>(observers)) o.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ACTIVITIES.remove(this);
        for (IActivityObserver o : new ArrayList<>(observers)) o.onActivityDestroy(this);
        observers.clear();
    }
}
