/*
 * Launches the app named by the "pkgName" extra and then closes. onCreate sets a 500 ms timer that
 * sends message 1. On message 1 the handler starts the target's launch intent and sets a second
 * 500 ms timer, and its message 2 finishes this activity.
 */
package com.zalveno.qdguanghan.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.boyile.flb.shop.R;

import java.util.Timer;
import java.util.TimerTask;

public class FallActivity extends ActivityBase {
	public static String TAG = "FallActivity";

	private String targetPackage;

	/**
	 * Timer tasks run on a background thread; they hand work back to this handler's thread through
	 * messages.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				launchTargetApp();
				final Timer finishTimer = new Timer();
				finishTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(2);
						finishTimer.cancel();
					}
				}, 500);
				break;
			case 2:
				finish();
				break;
			}
		}
	};

	private void launchTargetApp() {

		PackageManager packageManager = getPackageManager();
		Intent intent = null;
		try {
			intent = packageManager.getLaunchIntentForPackage(targetPackage);
			// A package with no launch intent starts nothing, but the finish timer still runs.
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(FallActivity.this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (SecurityException e) {
			Toast.makeText(FallActivity.this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		targetPackage = i.getStringExtra("pkgName");
		i.getStringExtra("activityName");

		final Timer launchTimer = new Timer();
		launchTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
				launchTimer.cancel();
			}
		}, 500);
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
