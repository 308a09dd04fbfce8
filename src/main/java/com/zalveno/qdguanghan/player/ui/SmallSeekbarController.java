/*
 * Shows playback progress as a seek bar with elapsed and total time, updated from status callbacks
 * while no key seek is pending. Left, right and the media skip keys move the bar 30 seconds per
 * press and leave the real seek to a handler. A burst of presses therefore produces a single
 * seekTo, one second after the last press. The seeking flag links the two paths: it stops status
 * updates from overwriting the previewed position until the handler has sought. BACK hides the bar
 * together with the prompt header.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.player.PlayMask;
import com.zalveno.qdguanghan.player.ui.widget.CustomSeekBar;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.MainPagePlayerMask;
import com.zalveno.tvui.widget.ViewAnimatorEx;

import java.util.Formatter;
import java.util.Locale;

public class SmallSeekbarController extends FooterController {
	
	private CustomSeekBar progressSeekBar = null;
	private TextView currentTimeView = null;
	private TextView durationView = null;
	private boolean seeking = false;
	/**
	 * Zero until a duration arrives; seek keys are swallowed while it stays zero.
	 */
	private int maxProgress = 0;
	private int progress = 0;
	
	public SmallSeekbarController(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		progressSeekBar = (CustomSeekBar) findViewById(R.id.progress_seekbar);
		currentTimeView = (TextView) findViewById(R.id.current_time);
		durationView = (TextView) findViewById(R.id.duration_time);
		setFocusable(true);
	}
	
	private void updateProgress(int position, int duration) {
		// Clamps into 0..duration; with duration 600000, -20000 becomes 0 and 620000 becomes
		// 600000.
		position = Math.min(duration, Math.max(0, position));
		
		maxProgress = duration;
		progress = position;
		progressSeekBar.setMax(duration);
		progressSeekBar.setProgress(position);
		updateTimeTexts(position, duration);
	}
	
	private void updateTimeTexts(int position, int duration) {
		// The texts stay untouched until a positive duration is known.
		if (maxProgress > 0) {
			currentTimeView.setText(formatTime(position));
			durationView.setText(formatTime(duration));
		}
	}
	/**
	 * Whole seconds only, with hours shown only when nonzero: 3725000 ms gives 1:02:05, and 125000
	 * ms gives 02:05.
	 */
	private String formatTime(int timeMs) {
		StringBuilder sb = null;
		int totalSeconds = timeMs/1000;

		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		
		sb = new StringBuilder();
		Formatter formatter = new Formatter(sb, Locale.getDefault());
		sb.setLength(0);
		return (hours > 0 ? formatter.format("%d:%02d:%02d", hours,
				minutes, seconds).toString() : formatter.format(
						"%02d:%02d", minutes, seconds).toString());
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.error("SmallSeekbarController", "QMSG:dispatchKeyEvent: " + event);
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCoude, KeyEvent event) {
		Log.error("SmallSeekbarController", "QMSG:onKeyDown: ");
		// Previous, rewind and left step backwards; next, fast forward and right keep the forward
		// sign.
		int sign = 1;
		switch(keyCoude){
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			sign = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			sign = -1;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			sign = 1;
			break;
		}
		switch(keyCoude){
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:{
			if(maxProgress == 0){
				return true;
			}
			setHideMeTimer(getId(), PlayMask.getPromptHeaderId());
			seeking = true;
			// Dropping any pending seek means only the last press of a burst seeks: from 100000,
			// three right presses within a second show 190000 and seek once to 190000.
			seekHandler.removeMessages(1);
			int newProgress = progressSeekBar.getProgress() + sign * 30000;
			updateProgress(newProgress, progressSeekBar.getMax());
			// The clamped progress field, not newProgress, is sent, so the seek stays within the
			// bar's bounds.
			seekHandler.sendMessageDelayed(seekHandler.obtainMessage(1, progress), 1000);
			return true;
		}
		case KeyEvent.KEYCODE_BACK:{
			cancelHideTimer();
			getPlayMask().hide(getId(), PlayMask.getPromptHeaderId());
			((MainPagePlayerMask)getPlayMask()).defaultFocusView.requestFocus();
			return true;
		}
		}
		// Any other key is left unhandled.
		return false;
	}
	
	@Override
	public boolean onKeyLongPress(KeyEvent event) {
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onActivateKey(KeyEvent event) {
		// These keys are claimed as activating keys; up and down are not.
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		}
		return false;
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// Taking focus routes the seek keys here; the hide timer covers both this bar and the
		// prompt header, which is shown alongside it.
		requestFocus();
		setHideMeTimer(getId(), PlayMask.getPromptHeaderId());
		getPlayMask().show(PlayMask.getPromptHeaderId());
	}
	
	@Override
	public void onHideTimeout() {
		((MainPagePlayerMask)getPlayMask()).defaultFocusView.requestFocus();
	}
	
	@Override
	public void dismiss() {
		clearFocus();
	}
	
	@Override
	public boolean isLocked() {
		return true;
	}
	
	private Handler seekHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what equal to 1 are acted on, and the seeking flag clears once
			// the seek is issued.
			if(getPlayController() == null || msg.what != 1)
				return;
			int position = (Integer) msg.obj;
			getPlayController().seekTo(position);
			seeking = false;
		}
	};

	@Override
	public void onStatusChanged(int currentPositionMs, int duration,
			int bufferingPercent) {
		// Negative positions become 0; updates are ignored without a positive duration or while a
		// key seek is pending.
		currentPositionMs = Math.max(0, currentPositionMs);
		if(duration > 0 && !seeking)
			updateProgress(currentPositionMs, duration);
	}
	
	@Override
	public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
		return ViewAnimatorEx.AnimationDirection.UP;
	}

	@Override
	public int getMaskGravity() {
		return Gravity.BOTTOM;
	}
	
	@Override
	public int getViewStubResId() {
		return com.boyile.flb.shop.R.layout.viewstub_controller_seekbar;
	}
}
