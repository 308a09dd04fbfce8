/*
 * Implements every IPlayObserver callback as a no-op, with onError and onInfo returning false, so
 * a listener can extend it and override only the events it handles.
 */
package com.zalveno.playerbase;

public class PlayObserverAdapter implements IPlayObserver {

	@Override
	public void onStatusChanged(int arg0, int arg1, int arg2) {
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

	/**
	 * This false reports the error as not handled to a direct caller; PlayObservers ignores each
	 * observer's answer and returns true itself.
	 */
	@Override
	public boolean onError(IExtMediaPlayer player, int idMsg, int arg1) {
		return false;
	}

	@Override
	public void onVideoSizeChanged(IExtMediaPlayer player, int width, int height) {
	}

	@Override
	public boolean onInfo(IExtMediaPlayer player, int what, int extra) {
		return false;
	}

	@Override
	public void onCompletion(IExtMediaPlayer player) {
	}

	@Override
	public void onResumePlaying(IExtMediaPlayer player) {
	}

	@Override
	public void onRelease(IExtMediaPlayer player) {
	}

	@Override
	public void onDataSourceChanged(Object dataSource) {
	}

}
