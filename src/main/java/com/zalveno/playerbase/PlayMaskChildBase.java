/*
 * Base for one layer inside the mask: it gives itself a unique view id, tracks whether the
 * animator has shown it and whether it is locked, and can hide itself or other layers after a
 * delay. The shown flag follows the animator's onShown and onHidden callbacks, and onShown also
 * records the animator as the owning mask. Only one hide timer is kept: each new schedule cancels
 * the previous one. The timer thread posts the hide to the view's thread, where it runs only if
 * the view is still visible and has a mask. Player callbacks are empty defaults.
 */
package com.zalveno.playerbase;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalveno.appbase.utils.Log;
import com.zalveno.tvui.widget.ViewAnimatorEx;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayMaskChildBase extends FrameLayout implements
		IPlayMask.IPlayMaskChild, ViewAnimatorEx.IViewAnimatorExChildView {
	private IPlayController playController;
	private IPlayMask playMask;
	/**
	 * Holds only the most recently scheduled timer; after firing it cancels itself but stays
	 * referenced here until the next cancel or schedule.
	 */
	private Timer hideTimer;
	/**
	 * Backs isShown, which overrides View.isShown; PlayMaskBase reads it to skip children that are
	 * already shown.
	 */
	private boolean shown = false;
	private IPlayMask.MaskType maskType = IPlayMask.MaskType.MASK_TYPE_FULLSCREEN;
	/**
	 * Read by canHide and by PlayMaskBase, whose resetChildIds never hides a locked child.
	 */
	private boolean locked = false;
	/**
	 * Shared by all instances; each constructor pre-increments it, so the first child gets id
	 * 10001, the next 10002.
	 */
	private static int idCounter = 1 * 10000;

	public PlayMaskChildBase(Context context) {
		super(context);
		init();
	}

	private void init() {
		Log.debug("PlayMaskChildBase", "create....");
		// give every mask child its own id
		setId(++idCounter);
	}

	@Override
	public void onStatusChanged(int type, int code, int value) {
	}

	@Override
	public boolean isInteractive() {
		return true;
	}

	@Override
	public void onPrepared(IExtMediaPlayer player) {
	}

	@Override
	public void onBufferingUpdate(IExtMediaPlayer player, int percent) {
	}

	@Override
	public void onReset() {
	}

	@Override
	public boolean canHide() {
		return !locked;
	}

	public abstract ViewAnimatorEx.AnimationDirection getMaskAnimDirection();

	public abstract int getMaskGravity();

	@Override
	public void onPositionChanged(IExtMediaPlayer player, int progress) {
	}

	@Override
	public void onPlayStart(IExtMediaPlayer player) {
	}

	@Override
	public void onPlayStateChanged(IExtMediaPlayer player, boolean playing) {
	}

	@Override
	public void onSeekComplete(IExtMediaPlayer player) {
	}

	@Override
	public void onHidden(ViewAnimatorEx va) {
		dismiss();
		shown = false;
	}

	@Override
	public boolean onError(IExtMediaPlayer player, int what, int extra) {
		return false;
	}

	@Override
	public void onShown(ViewAnimatorEx va) {
		// va must implement IPlayMask or this cast throws; it replaces any mask given through
		// setPlayMask, and refresh() runs while shown is still false.
		playMask = (IPlayMask) va;
		refresh();
		shown = true;
	}

	@Override
	public void onVideoSizeChanged(IExtMediaPlayer player, int width,
			int height) {
	}

	@Override
	public boolean onInfo(IExtMediaPlayer player, int rtid, int xtra) {
		return false;
	}

	public IPlayMask.MaskType getMaskType() {
		// Once a mask is known its type wins, so the child's own maskType matters only before
		// that.
		if (playMask != null) {
			return playMask.getMaskType();
		}
		return maskType;
	}

	/**
	 * @return the playController
	 */
	protected IPlayController getPlayController() {
		return playController;
	}

	/**
	 * @return the playMask
	 */
	protected IPlayMask getPlayMask() {
		return playMask;
	}

	@Override
	public void lock() {
		locked = true;
	}

	@Override
	public void unlock() {
		locked = false;
	}

	public void setSelectedState(boolean selected) {
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	@Override
	public void onCompletion(IExtMediaPlayer player) {
	}

	@Override
	public void onDataSourceChanged(Object dataSource) {
	}

	/**
	 * 取消自动消失的Timer
	 */
	protected void cancelHideTimer() {
		if (hideTimer != null) {
			Log.debug("PlayMaskChildBase", "cancel Timer....");
			hideTimer.cancel();
			hideTimer = null;
		}
	}

	@Override
	public void onResumePlaying(IExtMediaPlayer player) {
	}

	@Override
	public void onRelease(IExtMediaPlayer player) {
	}

	@Override
	public boolean onKeyUp(KeyEvent keyEvent) {
		return false;
	}

	/**
	 * Only cancels the pending hide timer; the view stays where it is.
	 */
	public void destroy() {
		Log.debug("PlayMaskChildBase", "destroy....");
		cancelHideTimer();
	}

	/**
	 * 定时器到期调用
	 */
	public void onHideTimeout() {
	}

	/**
	 * Cancels the running countdown and starts a new 5000 ms self-hide.
	 */
	public void restartHideTimer() {
		cancelHideTimer();
		scheduleHide();
	}

	protected void setHideMeTimer(long delayTime) {
		scheduleHideMeAction(delayTime, getId());
	}

	/**
	 * Hides the given ids, not necessarily this view, after a fixed 5000 ms.
	 */
	protected void setHideMeTimer(final int... ids) {
		scheduleHideMeAction(5 * 1000, ids);
	}

	/**
	 * @param maskType
	 *            the maskType to set
	 */
	public void setMaskType(IPlayMask.MaskType maskType) {
		this.maskType = maskType;
	}

	/**
	 * @param playController
	 *            the playController to set
	 */
	public void setPlayController(IPlayController playController) {
		this.playController = playController;
	}

	/**
	 * @param playMask
	 *            the playMask to set
	 */
	public void setPlayMask(IPlayMask playMask) {
		this.playMask = playMask;
	}

	protected void scheduleHide() {
		// 5000L selects the long overload, so this hides this view's own id after 5 s.
		setHideMeTimer(5000L);
	}

	/**
	 * 自动定时消失
	 */
	protected void scheduleHideMeAction(long delayTime, final int... ids) {
		scheduleTask(new Runnable() {
			@Override
			public void run() {
				// Checked when the task runs, not when it was scheduled: a view made invisible
				// meanwhile is left alone and onHideTimeout is not called.
				if (getVisibility() == View.VISIBLE
						&& getPlayMask() != null) {
					getPlayMask().hide(ids);
					onHideTimeout();
				}
			}
		}, delayTime);
	}

	protected void scheduleTask(final Runnable task, long delayTime) {
		cancelHideTimer();
		Log.debug("PlayMaskChildBase", "create Timer....");
		final Timer t = new Timer();
		hideTimer = t;
		hideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// post hands the task to the view's queue instead of running it on the Timer
				// thread; cancelling the local t ends that Timer's thread after this single run.
				post(task);
				t.cancel();
			}
		}, delayTime);
	}

	/**
	 * PlayMaskBase keeps a child reporting true across createView rebuilds of its particular list
	 * instead of destroying it.
	 */
	public boolean isParticular() {
		return false;
	}

}
