/*
 * Receives playback events: player-level callbacks carrying the IExtMediaPlayer, plus data source
 * changes, reset, and status updates with current and total positions. PlayActivityBase registers
 * a play log through addObserver, and mask children also implement this interface.
 */
package com.zalveno.playerbase;

public interface IPlayObserver {
	
    public void onPlayStart(IExtMediaPlayer mediaPlayer);
    
    public void onPlayStateChanged(IExtMediaPlayer mediaPlayer, boolean playing);
    
    public void onPositionChanged(IExtMediaPlayer mediaPlayer, int position);
    
    public void onPrepared(IExtMediaPlayer mediaPlayer);
    
    public void onSeekComplete(IExtMediaPlayer mediaPlayer);
    
    /**
     * onError and onInfo return whether the observer handled the event.
     */
    public boolean onError(IExtMediaPlayer mediaPlayer, int what, int extra);
    
    public void onRelease(IExtMediaPlayer mediaPlayer);
    
    public boolean onInfo(IExtMediaPlayer mediaPlayer, int what, int extra);

    public void onResumePlaying(IExtMediaPlayer mediaPlayer);
    
    public void onBufferingUpdate(IExtMediaPlayer mediaPlayer, int percent);
    
    void onCompletion(IExtMediaPlayer mediaPlayer);
    
    void onVideoSizeChanged(IExtMediaPlayer mediaPlayer, int width, int height);

    void onDataSourceChanged(Object dataSource);

    void onReset();

    void onStatusChanged(int status, int currentPosition, int totalPosition);
}
