/*
 * Wraps one android MediaPlayer behind IExtMediaPlayer so callers and listeners deal only with the
 * interface. The constructor registers this object as seven platform listeners. Each platform
 * callback arrives here and is passed to the matching listener field, with this wrapper in place
 * of the platform player; when that field is null the event is dropped. Control and query calls
 * forward to the wrapped player, so the platform's call order still applies: setDataSource, then
 * prepareAsync, wait for onPrepared, then start or play, and release last.
 */
package com.zalveno.playerbase;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class ExtMediaPlayer implements IExtMediaPlayer, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {
	
	/**
	 * Created in the constructor and not reassigned afterwards. Each forwarding method still
	 * checks it for null and returns 0 or false, or does nothing, when it is null.
	 */
	private MediaPlayer mediaPlayer;

    public ExtMediaPlayer() {
        // Listeners are attached before any data source is set, so no callback from preparation
        // onward can be missed.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void play() {
        // Same effect as start().
        start();
    }

    @Override
    public void setAspectRatio(int ratio) {
        return;
    }

    @Override
    public int getVideoWidth() {
        // Video size is in pixels and reads 0 until the platform knows it; 0 is also returned when
        // there is no player.
        return (mediaPlayer != null) ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getCurrentPosition() {
        // Position and duration are in milliseconds, as the platform reports them.
        return (mediaPlayer != null) ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (mediaPlayer != null) ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null)
            mediaPlayer.setSurface(surface);
    }

    @Override
    public int getVideoHeight() {
        return (mediaPlayer != null) ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public boolean isPlaying() {
        return (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
    }

    /**
     * One slot per event type: a later setter call replaces the earlier listener, and null stops
     * forwarding of that event.
     */
    private OnPreparedListener preparedListener;

    private OnInfoListener infoListener;

    private OnSeekCompleteListener seekCompleteListener;

    private OnCompletionListener completionListener;

    private OnErrorListener errorListener;

    private OnBufferingUpdateListener bufferingUpdateListener;

    private OnVideoSizeChangedListener videoSizeChangedListener;

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setAudioStreamType(int streamType) {
        if (mediaPlayer != null)
            mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (bufferingUpdateListener != null)
            bufferingUpdateListener.onBufferingUpdate(this, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null)
            completionListener.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // With no listener the result is false, which the platform treats as unhandled and follows
        // with onCompletion, so completionListener also fires after such an error.
        boolean ret = false;
        if (errorListener != null)
            ret = errorListener.onError(this, what, extra);

        return ret;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Stays false when no listener is set, meaning the info event is not consumed.
        boolean ret = false;
        if (infoListener != null)
            ret = infoListener.onInfo(this, what, extra);

        return ret;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (preparedListener != null)
            preparedListener.onPrepared(this);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (seekCompleteListener != null)
            seekCompleteListener.onSeekComplete(this);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoSizeChangedListener != null)
            videoSizeChangedListener.onVideoSizeChanged(this, width, height);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    public void prepareAsync() {
        // Returns at once; completion arrives later through onPrepared and then preparedListener.
        if (mediaPlayer != null)
            mediaPlayer.prepareAsync();
    }

    @Override
    public void setDataSource(Object dataSource) {
        if (mediaPlayer != null)
			try {
				// Only String sources are accepted: any other type throws ClassCastException. An
				// IOException from the platform is printed here rather than passed to the caller.
				mediaPlayer.setDataSource((String)dataSource);
			} catch (IOException e) {
				e.printStackTrace();
			}
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void release() {
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(sh);
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(position);
    }

    @Override
    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    @Override
    public void stop() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void reset() {
        // reset returns the platform player to its idle state, so setDataSource and prepareAsync
        // must follow before it can play again.
        if (mediaPlayer != null)
            mediaPlayer.reset();
    }
}
