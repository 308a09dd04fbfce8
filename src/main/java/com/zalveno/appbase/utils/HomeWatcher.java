/*
 * Reports Home and recent-apps presses by listening for the system-dialogs-closed broadcast. Set
 * the listener first, since that creates the receiver, then startWatch registers it and stopWatch
 * unregisters it. The inner receiver reads the broadcast's "reason" extra and calls the matching
 * listener method.
 */
package com.zalveno.appbase.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {
	private Context context;
	private IntentFilter filter;
	private OnHomePressedListener listener;
	private InnerRecevier receiver;

	public HomeWatcher(Context context) {
		this.context = context;
		filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
		// Without this call receiver stays null, so startWatch and stopWatch do nothing.
		receiver = new InnerRecevier();
	}

	public void startWatch() {
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	public void stopWatch() {
		if (receiver != null) {
			// Call only after startWatch; Android throws if the receiver is not registered.
			context.unregisterReceiver(receiver);
		}
	}

	class InnerRecevier extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				// Broadcasts without a reason, or with other reasons, are ignored.
				if (reason != null) {
					if (listener != null) {
						if (reason.equals("homekey")) {
							listener.onHomePressed();
						} else if (reason.equals("recentapps")) {
							listener.onHomeLongPressed();
						}
					}
				}
			}
		}
	}

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

}
