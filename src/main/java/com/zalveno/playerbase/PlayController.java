/*
 * Drives one PlayEngine for the current IPlayInfo and turns the engine's callbacks into playback
 * decisions. open() asks the play info to load, and on success setFullscreen() hands the engine
 * the play info as player factory, sets the data source, registers this object as an observer and
 * prepares. Once the player is ready, onRelease runs applyStartPosition, either directly or
 * through the PrepareComplateOverrider. That either starts at once or seeks first and starts in
 * onSeekComplete. Progress reports keep position and duration for the relative seeks and for
 * IPlayInfo.onProgress, and exit() unregisters and resets the play info. Subclasses decide error
 * handling and whether another item follows.
 */
package com.zalveno.playerbase;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

public abstract class PlayController implements IPlayController, IPlayObserver {
    /**
     * Last accepted playback position in milliseconds; setFullscreen seeds it with the play info's
     * start position.
     */
    private int position = 0;
    /**
     * Last accepted duration in milliseconds; stays 0 until a progress report gives a duration
     * larger than the position.
     */
    private int duration = 0;
    private PlayEngine engine;
    private IPlayInfo playInfo;
    /**
     * Position still to be applied for the current item; non-zero means the first start waits for
     * a seek to finish.
     */
    private int startPosition = 0;
    private IPlayController.PrepareComplateOverrider prepareOverrider;

    private int videoHeight = 0;
    private int videoWidth = 0;

    public PlayController(Context context) {
        engine = new PlayEngine(context);
    }

    @Override
    public void onStatusChanged(int position, int duration, int bufferPercentage) {
        // Only whole-second changes pass, so the once-a-second engine report reaches the play info
        // at most once per second: 4200 then 4900 are both second 4 and the second is dropped,
        // while 5100 is accepted.
        if (this.position / 1000 == position / 1000)
            return;

        this.position = position;
        // A duration that is 0 or not past the position leaves the previous value in place, so
        // seekForward keeps working while the player has no duration yet.
        if (duration > position)
            this.duration = duration;
        if (null != playInfo)
            playInfo.onProgress(this.duration, position);
    }

    @Override
    public void setPrepareComplateOverrider(IPlayController.PrepareComplateOverrider overrider) {
        this.prepareOverrider = overrider;
    }
    @Override
    public void onPrepared(IExtMediaPlayer player) {}

    @Override
    public void onBufferingUpdate(IExtMediaPlayer player, int percent) {
    }

    @Override
    public void onReset() {}

    @Override
    public void addObserver(IPlayObserver observer) {
        if (engine != null)
            engine.addPlayObserver(observer);

    }

    @Override
    public void setLooping(boolean player) {
        // With true, PlayEngine.prepare stops and keeps the existing player instead of releasing
        // it and creating a new one.
        engine.setReusePlayer(player);
    }

    public void seekBackward(int millisecond) {
        // Relative to the last accepted position, so precision is about a second; a target of 0 or
        // below is ignored, e.g. position 5000 minus 8000 gives -3000 and nothing happens.
        int time = position - millisecond;
        if (time > 0)
            seekTo(time);
    }

    @Override
    public void onPositionChanged(IExtMediaPlayer player, int status) {
        // PlayEngine.onAudioFocusChange delivers AudioManager focus codes here: gain resumes a
        // paused item and restores full volume, any loss pauses, and a duckable loss lowers volume
        // to 0.1 while playing.
        switch (status) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPaused())
                    play();
                if (player == null)
                    return;

                player.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (isPlaying())
                    player.setVolume(0.1f, 0.1f);
                break;
        }

    }

    public void seekForward(int millisecond) {
        // The target must be strictly below the known duration; while duration is still 0 no
        // forward seek happens.
        int time = position + millisecond;
        if (time < duration)
            seekTo(time);
    }


    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        if (player == null)
            return;
        try {
            // Only positive sizes are kept, so a player reporting 0 leaves earlier dimensions in
            // place.
            if (player.getVideoHeight() > 0) 
	            videoHeight = player.getVideoHeight();
            if (player.getVideoWidth() > 0)
                videoWidth = player.getVideoWidth();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    public abstract boolean handleError(ErrorType errType, int what, String errorDescription);

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean autoPlay) {}

    public abstract boolean isNextAvailable();
    public abstract boolean hasNextItem();

    /**
     * Runs once the engine reports the player ready; with a saved start position it seeks and
     * leaves the start to onSeekComplete, otherwise it starts playback now.
     */
    protected void applyStartPosition(IExtMediaPlayer player) {
        if (player == null)
            return;

        if (startPosition > 0)
            engine.seekTo(startPosition);
        else
            engine.start();
    }

    public Surface getSurface() {
        return engine.getSurface();
    }

    public void releasePlayer() {
        engine.release();
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer player) {
        // Clearing startPosition makes this start the player only after the initial seek; later
        // user seeks finish without calling start again.
        if (startPosition > 0) {
            startPosition = 0;
            engine.start();
        }
    }

    @Override
    public void play() {
        engine.play();
    }

    @Override
    public boolean onError(IExtMediaPlayer player, int what, int extra) {
        // A non-unknown error on a play info that reports completion reopens the same item from
        // the current position and reports the error as handled. PlayEngine.prepare reports its
        // own failures as MEDIA_ERROR_UNKNOWN, so those never re-enter this path.
        if ((what != MediaPlayer.MEDIA_ERROR_UNKNOWN) && null != playInfo && playInfo.isCompleted()) {
            playInfo.setStartPosition(position);
            setFullscreen(true);
            return true;
        }
        return false;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void onVideoSizeChanged(IExtMediaPlayer player, int width, int height) {}

    @Override
    public boolean onInfo(IExtMediaPlayer player, int what, int extra) {
	    return false;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        // Goes to PlayEngine.setAudioStream, which passes the value to the player's setAspectRatio
        // only when a player exists; it is not stored for later players.
        if (engine != null)
            engine.setAudioStream(aspectRatio);
    }

    @Override
    public void setSurface(Surface surface) {
        engine.setSurface(surface);
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isPaused() {
        return engine.isPaused();
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public void onCompletion(IExtMediaPlayer player) {
        // The player is released first; exit then clears the play info when no next item exists,
        // otherwise the play info is left for whatever opens the next item.
        releasePlayer();
        if (!hasNextItem())
            exit();
    }

    @Override
    public void exit() {
        engine.release();
        // Unregistering stops further engine callbacks from reaching this controller after the
        // play info is gone.
        engine.removePlayObserver(this);
        if (null != playInfo) {
            playInfo.prepare();
            playInfo.reset();
            playInfo = null;
        }
    }

    @Override
    public void onResumePlaying(IExtMediaPlayer player) {}

    @Override
    public IPlayInfo getPlayInfo() {
        return playInfo;
    }

    @Override
    public void setFullscreen(boolean autoPlay) {
        // Without a play info (before open or after exit) nothing is prepared.
        if (null == playInfo)
            return;
        // The play info is also the player factory, so the engine creates players through it and
        // hands them back to it on release.
        engine.setPlayerFactory(playInfo);
        if (playInfo instanceof IPlayInfoArray) {
            IPlayInfoArray playInfoArray = (IPlayInfoArray)playInfo;
            // For an array only its first item's data source is played.
            engine.setDataSource(playInfoArray.getFirst().getDataSource());
        } else {
            engine.setDataSource(playInfo.getDataSource());
        }

        // Read before prepare so applyStartPosition sees it when the player becomes ready.
        startPosition = playInfo.getStartPosition();

        engine.addPlayObserver(this);

        // Seeding position lets relative seeks and the one-second filter start from the resume
        // point rather than 0.
        position = playInfo.getStartPosition();
        engine.prepare(autoPlay);
    }


    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void removeObserver(IPlayObserver observer) {
        if (engine != null)
            engine.removePlayObserver(observer);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        engine.setSurfaceHolder(surfaceHolder);
    }

    @Override
    public IPlayInfo getCurrentPlayInfo() {
        return playInfo instanceof IPlayInfoArray
                ? ((IPlayInfoArray)playInfo).getFirst() : playInfo;
    }

    @Override
    public void seekTo(int msec) {
        engine.seekTo(msec);
    }

    @Override
    public void open(IPlayInfo playInfo, final boolean autoPlay) {
        // A null play info goes to the subclass; if it does not handle the error, the controller
        // exits.
        if (null == playInfo) {
            if (!handleError(ErrorType.PLAYINFO_ERROR, 0, "")) {
                exit();
            }
            return;
        }

        // The previous item's player is released before switching; its play info is reset only
        // when a different object is opened, so reopening the same one keeps its state.
        if (this.playInfo != null) {
            engine.removePlayObserver(this);
            engine.release();
            if (this.playInfo != playInfo) {
                this.playInfo.reset();
            }
        }

        this.playInfo = playInfo;
        playInfo.load(new IPlayInfo.IPlayInfoCallback() {
            @Override
            public void onResult(IPlayInfo playInfo, boolean success, ErrorType errType, String errorDescription) {
                if (success) {
                    // Preparation starts only after the play info has loaded successfully; a
                    // failed load goes to handleError and exits when unhandled.
                    setFullscreen(autoPlay);
                } else if (!handleError(errType, 0, errorDescription)) {
                    exit();
                }
            }
        }, true);

    }

    @Override
    public void onRelease(final IExtMediaPlayer player) {
        if (prepareOverrider != null) {
            prepareOverrider.onPrepareComplete(new Runnable() {
                @Override
                public void run() {
                    applyStartPosition(player);
                }
            });
        } else
            applyStartPosition(player);
    }

    @Override
    public int getAspectRatio() {
        // Always 0; setAspectRatio does not record the value it forwards.
        return 0;
    }

    @Override
    public void onDataSourceChanged(Object dataSource) {}
}
