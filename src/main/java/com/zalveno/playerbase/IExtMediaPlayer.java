/*
 * Describes a media player independent of android's MediaPlayer class: playback control, size and
 * position queries, a surface or surface holder for output, and seven nested listener types whose
 * callbacks receive the IExtMediaPlayer itself rather than a platform object.
 */
package com.zalveno.playerbase;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IExtMediaPlayer{
    /**
     * In ExtMediaPlayer this does the same as start().
     */
    void play();
    int getVideoWidth();
    void setAspectRatio(int ratio);
    int getCurrentPosition();
    int getDuration();
    void setSurface(Surface surface);
    int getVideoHeight();
    boolean isPlaying();

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IExtMediaPlayer mp, int width, int height);
    }

    public interface OnPreparedListener {
        void onPrepared(IExtMediaPlayer mp);
    }

    public interface OnInfoListener {
        /**
         * The boolean reports whether the listener handled the event; ExtMediaPlayer returns it to
         * the platform player.
         */
        boolean onInfo(IExtMediaPlayer mp, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(IExtMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(IExtMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(IExtMediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(IExtMediaPlayer mp, int percent);
    }

    void setOnErrorListener(OnErrorListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnPreparedListener(OnPreparedListener listener);
    void setAudioStreamType(int streamType);
    void setOnCompletionListener(OnCompletionListener listener);
    void pause();
    void prepareAsync();
    /**
     * Typed as Object so each implementation chooses the source type; ExtMediaPlayer requires a
     * String.
     */
    void setDataSource(Object dataSource);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    void release();
    void setDisplay(SurfaceHolder sh);
    void seekTo(int position);
    void start();
    void stop();
    void setVolume(float leftVolume, float rightVolume);
    void reset();
}
