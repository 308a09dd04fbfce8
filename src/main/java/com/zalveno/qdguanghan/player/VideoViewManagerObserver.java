/*
 * Forwards player events into VideoViewManager's LiveData; only onRelease and onStatusChanged do
 * anything, and both dereference manager, so it must be assigned before those events arrive.
 */
package com.zalveno.qdguanghan.player;

import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayObserver;

class VideoViewManagerObserver implements IPlayObserver {
    VideoViewManager manager;
    @Override
    public void onPrepared(IExtMediaPlayer ext) {

    }

    @Override
    public void onPositionChanged(IExtMediaPlayer ext, int position) {

    }

    @Override
    public void onBufferingUpdate(IExtMediaPlayer ext, int percent) {

    }

    @Override
    public boolean onError(IExtMediaPlayer ext, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(IExtMediaPlayer ext, int what, int extra) {
        return false;
    }

    @Override
    public void onPlayStart(IExtMediaPlayer ext) {

    }

    @Override
    public void onResumePlaying(IExtMediaPlayer ext) {

    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer ext, boolean isPlaying) {

    }

    @Override
    public void onVideoSizeChanged(IExtMediaPlayer ext, int width, int height) {

    }

    @Override
    public void onRelease(IExtMediaPlayer ext) {
        // On release, the position is reset to zero and the duration is read again from the player
        // and republished.
        manager.positionData.setValue(0);
        manager.durationData.setValue(ext.getDuration());
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer ext) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onCompletion(IExtMediaPlayer ext) {

    }

    @Override
    public void onDataSourceChanged(Object data) {

    }

    @Override
    public void onStatusChanged(int what, int arg1, int arg2) {
        manager.positionData.setValue(what);
    }
}
