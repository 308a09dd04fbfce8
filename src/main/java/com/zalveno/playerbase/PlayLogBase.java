/*
 * Observer that only writes debug lines, labelled by the engine event each callback stands for
 * rather than by the callback's name. Every line goes out under one tag, and an empty tag keeps
 * the default. onError and onInfo turn known MediaPlayer codes into their constant names and fall
 * back to the number, and both return false. An instance is added like any other observer through
 * addObserver on the controller or the engine.
 */
package com.zalveno.playerbase;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.zalveno.appbase.utils.Log;

public class PlayLogBase implements IPlayObserver {
    private String tag = "PlayLog";

    public PlayLogBase(String tag) {
        // TextUtils.isEmpty treats null and "" alike, so either keeps the default tag.
        if (!TextUtils.isEmpty(tag))
            this.tag = tag;
    }

    @Override
    public void onStatusChanged(int position, int duration, int bufferPercentage) {
        Log.debug(tag, "onProgress position:" + position + ", duration:" + duration + ", buffer:" + bufferPercentage);
    }

    @Override
    public void onPrepared(IExtMediaPlayer player) {
        // The log texts follow how PlayEngine fires each callback: onPrepared after a pause,
        // onResumePlaying after resuming, onReset on release, onRelease once the player is ready.
        Log.debug(tag, "onPausePlaying");
    }

    @Override
    public void onBufferingUpdate(IExtMediaPlayer player, int position) {
        // position is the seek target passed in by PlayEngine.seekTo.
        Log.debug(tag, "onSeeking, position:" + position);
    }

    @Override
    public void onReset() {
        Log.debug(tag, "onStopPlaying");
    }

    @Override
    public void onPositionChanged(IExtMediaPlayer player, int status) {
        // PlayEngine forwards audio focus codes here; any code outside the four listed returns
        // without logging.
        String status_str;
        switch (status) {
            case AudioManager.AUDIOFOCUS_GAIN:
                status_str = "onAudioFocusChange: AUDIOFOCUS_GAIN";
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                status_str = "onAudioFocusChange: AUDIOFOCUS_LOSS";
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                status_str = "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT";
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                status_str = "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
                break;
            default:
                 return;
        }

        Log.debug(tag, status_str);
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        Log.debug(tag, "onStartPlaying");
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean autoPlay) {
        // The value logged as retry is the autoPlay flag given to PlayEngine.prepare.
        Log.debug(tag, "onPreparing, retry:" + autoPlay);
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer player) {
        Log.debug(tag, "onSeekComplete");
    }

    @Override
    public boolean onError(IExtMediaPlayer player, int what, int extra) {
        // Codes outside the listed constants are logged as their plain number.
        String errMsg = String.valueOf(what);

        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                errMsg = "MEDIA_ERROR_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errMsg = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errMsg = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                errMsg = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errMsg = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errMsg = "MEDIA_ERROR_UNSUPPORTED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errMsg = "MEDIA_ERROR_TIMED_OUT";
                break;
        }

        Log.debug(tag, "onError what:" + errMsg + ", extra:" + extra);

        // The return value does not claim the error as handled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(IExtMediaPlayer mp, int width, int height) {
        Log.debug(tag, "onVideoSizeChanged, width:" + width + ", height:" + height);
    }

    @Override
    public boolean onInfo(IExtMediaPlayer mp, int what, int extra) {
        // As in onError, unlisted codes print as numbers.
        String errMsg = String.valueOf(what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                errMsg = "MEDIA_INFO_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                errMsg = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                errMsg = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                errMsg = "MEDIA_INFO_BUFFERING_START";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                errMsg = "MEDIA_INFO_BUFFERING_END";
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                errMsg = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                errMsg = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                errMsg = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                errMsg = "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
                break;
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                errMsg = "MEDIA_INFO_SUBTITLE_TIMED_OUT";
                break;
        }

        Log.debug(tag, "onInfo what:" + errMsg + ", extra:" + extra);

        return false;
    }

    @Override
    public void onCompletion(IExtMediaPlayer player) {
        Log.debug(tag, "onCompletion");
    }

    @Override
    public void onResumePlaying(IExtMediaPlayer player) {
        Log.debug(tag, "onResumePlaying");
    }

    @Override
    public void onRelease(IExtMediaPlayer player) {
        // Called once the player is prepared, so its video size can be read; the player passed in
        // must not be null.
        Log.debug(tag, "onPrepareComplete, width:" + player.getVideoWidth()
                + ", height:" + player.getVideoHeight());
    }

    @Override
    public void onDataSourceChanged(Object dataSource) {
        // Fires after the data source was set on the player; the value is logged through its
        // string form.
        Log.debug(tag,"onSetDataSource:" + dataSource);
    }

}
