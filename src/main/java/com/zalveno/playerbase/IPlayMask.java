/*
 * Describes the overlay drawn over the player: its kind, the view it builds for a controller and
 * data object, and showing or hiding parts by number. Its children are play observers that add
 * lock, visibility and key handling.
 */
package com.zalveno.playerbase;

import android.view.KeyEvent;
import android.view.View;

public interface IPlayMask {

	public static enum MaskType {
		MASK_TYPE_FULLSCREEN,
		MASK_TYPE_WINDOW,
		MASK_TYPE_LIVE
	}
	
	public MaskType getMaskType();
	
	public View createView(IPlayController playController, Object dataObject);

	public void show(int... rates);

	public void hide(int... rates);

	/**
	 * By default child ids go through the same show and hide paths.
	 */
	public default void showChild(int... ids) { show(ids); }

	public default void hideChild(int... ids) { hide(ids); }

	public interface IPlayMaskChild extends IPlayObserver {

        public boolean canHide();

        public boolean isShown();

        public boolean isLocked();

        public void lock();

        public void unlock();

        public boolean isInteractive();
        
        public void dismiss();

        public void refresh();
        
        public boolean onActivateKey(KeyEvent keyEvent);
        
        public boolean onKeyUp(KeyEvent keyEvent);
        
        public boolean onKeyLongPress(KeyEvent keyEvent);
        
    }
}
