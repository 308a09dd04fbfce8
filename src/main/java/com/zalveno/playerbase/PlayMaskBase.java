/*
 * Hosts child views that act as mask layers and routes key events to them. createView registers
 * this mask as an observer on the given controller, then rebuilds one of two child lists: the
 * common list from the subclass's buildCommonChildren when the data is not a PlayInfoBase,
 * otherwise the particular list after it has been passed to PlayInfoBase.setMasks. Each child it
 * attaches gets this mask, the controller and an observer registration. Both key handlers first
 * let visible children consume the key; if none does, locked children that accept it are shown and
 * unlocked ones are hidden. releaseChildren undoes the registrations and empties both lists.
 */
package com.zalveno.playerbase;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.zalveno.tvui.widget.ViewAnimatorEx;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayMaskBase extends ViewAnimatorEx implements IPlayMask,
		IPlayObserver {
	/**
	 * Set by createView and used without a null check by releaseChildren, so releaseChildren must
	 * not run before the first createView.
	 */
	protected IPlayController playController = null;
	/**
	 * Filled by buildCommonChildren, and emptied and rebuilt on each createView call whose data is
	 * not a PlayInfoBase.
	 */
	private List<PlayMaskChildBase> maskChildrenCommon = new ArrayList<PlayMaskChildBase>();
	/**
	 * Filled through attachChildrenToInfo on createView with PlayInfoBase data; children reporting
	 * isParticular() survive such a rebuild as views but are dropped from this list.
	 */
	private List<PlayMaskChildBase> maskChildrenParticular = new ArrayList<PlayMaskChildBase>();
	/**
	 * Pushed to every listed child by setMaskType; children read it back through getMaskType once
	 * they hold this mask.
	 */
	private MaskType maskType = MaskType.MASK_TYPE_FULLSCREEN;

	public PlayMaskBase(Context context) {
		super(context);
	}

	/**
	 * Hides every mask child that is not locked.
	 */
	private void resetChildIds() {
		// Checks every child, visible or not, and collects ids only from IPlayMaskChild views that
		// are not locked, so plain views and locked children keep their state through the single
		// hideViews call.
		int childCount = getChildCount();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v instanceof IPlayMaskChild
					&& !((IPlayMaskChild) v).isLocked()) {
				ids.add(v.getId());
			}
		}
		hideViews(ids);
	}

	@Override
	public void onStatusChanged(int type, int code, int value) {
	}

	/**
	 * First pass: every visible mask child gets onKeyLongPress, and all are asked even after one
	 * returns true. If any consumed the key, the result is true only for BACK, DPAD_CENTER, ENTER
	 * and BUTTON_A; a consumed DPAD_LEFT, for example, still returns false.
	 */
	public boolean handleMaskKeyEvent(android.view.KeyEvent keyEvent) {
		boolean ret = false;
		int childCount = getChildCount();
		boolean consumed = false;
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == View.VISIBLE
					&& v instanceof IPlayMaskChild) {
				IPlayMaskChild child = (IPlayMaskChild) v;
				if (child.onKeyLongPress(keyEvent))
					consumed = true;
			}
		}
		if (consumed) {
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_A:
				ret = true;
				break;
			}
		} else {
			// No visible child consumed the key: collect locked children, visible or not, whose
			// onActivateKey accepts it and that are not yet shown; onActivateKey is never called
			// on unlocked children.
			ArrayList<Integer> idList = new ArrayList<Integer>();
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				if (v instanceof IPlayMaskChild) {
					IPlayMaskChild child = (IPlayMaskChild) v;
					if (child.isLocked() && child.onActivateKey(keyEvent)) {
						if (!child.isShown())
							idList.add(v.getId());
					}
				}
			}
			if (!idList.isEmpty()) {
				// Unlocked children go to hideViews before the activated ones are shown; the
				// collected children are locked, so resetChildIds leaves them alone.
				resetChildIds();
				showViews(idList);
				return true;
			}
		}
		return ret;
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

	/**
	 * The first visible mask child decides at once: if it is interactive and consumes
	 * onKeyLongPress the method returns false, else if canHide() is true it returns true. The
	 * later passes run only when every visible mask child has canHide() false and none consumed
	 * the long press.
	 */
	public boolean handleMaskKeyEventExtended(KeyEvent keyEvent) {
		boolean ret = false;
		int childCount = getChildCount();
		int i = 0;
		while (i < childCount) {
			View v = getChildAt(i);
			if (v.getVisibility() == View.VISIBLE
					&& v instanceof IPlayMaskChild) {
				IPlayMaskChild child = (IPlayMaskChild) v;
				if (child.isInteractive()
						&& child.onKeyLongPress(keyEvent))
					return ret;
				if (child.canHide())
					return true;
			}
			++i;
		}
		// Same as the first pass of handleMaskKeyEvent but with onKeyUp; every visible child is
		// called, and only the four back or confirm keys turn consumption into true.
		boolean consumed = false;
		for (i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v.getVisibility() == View.VISIBLE
					&& v instanceof IPlayMaskChild) {
				IPlayMaskChild child = (IPlayMaskChild) v;
				if (child.onKeyUp(keyEvent))
					consumed = true;
			}
		}
		if (consumed) {
			switch (keyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_A:
				ret = true;
				break;
			}
		} else {
			ArrayList<Integer> idList = new ArrayList<Integer>();

			// A locked child that accepts onActivateKey is collected if it is interactive, but a
			// non-interactive one ends the method with false before anything is shown. Any other
			// child is collected only when it is non-interactive and onKeyUp returns true, so
			// visible children get onKeyUp a second time here.
			for (i = 0; i < childCount; i++) {
				View v = getChildAt(i);
				if (v instanceof IPlayMaskChild) {
					IPlayMaskChild child = (IPlayMaskChild) v;
					if (child.isLocked() && child.onActivateKey(keyEvent)) {
						if (!child.isInteractive())
							return false;
					} else if (child.isInteractive()
							|| !child.onKeyUp(keyEvent)) {
						continue;
					}
					idList.add(v.getId());
				}
			}
			// Collected children may be unlocked here; resetChildIds passes them to hideViews
			// first, and then showViews gets the whole list.
			if (!idList.isEmpty()) {
				resetChildIds();
				showViews(idList);
				return true;
			}
		}
		return ret;
	}

	/**
	 * Must fill out with new children; createView has already destroyed and cleared the previous
	 * set, and afterwards adds each one with addAnimatedView and wires it to this mask and the
	 * controller.
	 */
	public abstract void buildCommonChildren(List<PlayMaskChildBase> out);

	/**
	 * Only hands the list to data.setMasks; with null data the list stays as createView left it,
	 * which is empty because it was cleared just before.
	 */
	public void attachChildrenToInfo(List<PlayMaskChildBase> out, PlayInfoBase data) {
		if (data != null)
			data.setMasks(out);
	}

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
	public boolean onError(IExtMediaPlayer player, int which, int extra) {
		return false;
	}

	@Override
	public void onVideoSizeChanged(IExtMediaPlayer player, int width,
			int height) {
	}

	@Override
	public boolean onInfo(IExtMediaPlayer player, int rtid, int xtra) {
		return false;
	}

	/**
	 * playController must be non-null because addObserver is called on it at once; the method
	 * returns this view for either kind of data.
	 */
	@Override
	public View createView(IPlayController playController, Object data) {
		this.playController = playController;
		this.playController.addObserver(this);
		if (data instanceof PlayInfoBase) {
			// Only children that do not report isParticular() are unregistered, removed and
			// destroyed; particular ones stay attached but leave the list through the clear below.
			for (PlayMaskChildBase particular_masks : maskChildrenParticular) {
				if (!particular_masks.isParticular()) {
					playController.removeObserver(particular_masks);
					removeView(particular_masks);
					particular_masks.destroy();
				}
			}
			maskChildrenParticular.clear();
			attachChildrenToInfo(maskChildrenParticular, (PlayInfoBase) data);
			// A particular child that already has a play mask is left as it is; every other child
			// is inserted with 0 as the last argument of insertAnimatedView and wired to this mask
			// and controller.
			for (PlayMaskChildBase particular_masks : maskChildrenParticular) {
				if (!(particular_masks.isParticular() && particular_masks
						.getPlayMask() != null)) {
					insertAnimatedView(particular_masks,
							particular_masks.getMaskGravity(),
							particular_masks.getMaskAnimDirection(), 0);
					particular_masks.setPlayMask(this);
					particular_masks.setPlayController(this.playController);
					this.playController.addObserver(particular_masks);
				}
			}
		} else {
			// Every common child is unregistered, removed and destroyed before buildCommonChildren
			// runs, so the new set never mixes with the old one.
			for (PlayMaskChildBase base_masks : maskChildrenCommon) {
				playController.removeObserver(base_masks);
				removeView(base_masks);
				base_masks.destroy();
			}
			maskChildrenCommon.clear();
			buildCommonChildren(maskChildrenCommon);
			for (PlayMaskChildBase ceillid_masks : maskChildrenCommon) {
				addAnimatedView(ceillid_masks,
						ceillid_masks.getMaskGravity(),
						ceillid_masks.getMaskAnimDirection());
				ceillid_masks.setPlayMask(this);
				ceillid_masks.setPlayController(this.playController);
				this.playController.addObserver(ceillid_masks);
			}
		}
		return this;
	}

	/**
	 * Returns the live list, not a copy; whatever the caller changes is what setMaskType and
	 * releaseChildren later walk.
	 */
	public List<PlayMaskChildBase> getMaskChildrenCommon() {
		return maskChildrenCommon;
	}

	public List<PlayMaskChildBase> getMaskChildrenParticular() {
		return maskChildrenParticular;
	}

	@Override
	public MaskType getMaskType() {
		return maskType;
	}

	@Override
	public void onCompletion(IExtMediaPlayer player) {
	}

	@Override
	public void onResumePlaying(IExtMediaPlayer player) {
	}

	/**
	 * Children get the new type before the field changes; a child with a play mask answers
	 * getMaskType from that mask, so its own copy counts only while it has none.
	 */
	public void setMaskType(MaskType maskType) {
		for (PlayMaskChildBase p : maskChildrenCommon) {
			p.setMaskType(maskType);
		}
		for (PlayMaskChildBase p : maskChildrenParticular) {
			p.setMaskType(maskType);
		}
		this.maskType = maskType;
	}

	/**
	 * Unregisters and destroys every child in both lists, then unregisters this mask; the child
	 * views are not removed from the layout here.
	 */
	public void releaseChildren() {
		for (PlayMaskChildBase p : maskChildrenParticular) {
			playController.removeObserver(p);
			p.destroy();
		}
		maskChildrenParticular.clear();
		for (PlayMaskChildBase p : maskChildrenCommon) {
			playController.removeObserver(p);
			p.destroy();
		}
		maskChildrenCommon.clear();
		playController.removeObserver(this);
	}

	@Override
	public void onRelease(IExtMediaPlayer player) {
	}

	@Override
	public void onDataSourceChanged(Object dataSource) {
	}

}
