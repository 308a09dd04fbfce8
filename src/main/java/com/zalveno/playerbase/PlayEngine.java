/*
 * Owns the current IExtMediaPlayer and moves it through the State values while relaying its events
 * to PlayObservers. Callers set a surface or holder, a data source and a player factory, then call
 * prepare. prepare obtains a player, registers this object as every listener, attaches the
 * surface, requests audio focus, sets the data source and starts prepareAsync. onPrepared then
 * notifies observers through onRelease, and they choose between start and seekTo. release hands
 * the player back to the factory, drops it and abandons audio focus, while PlayHandler reports
 * position, duration and buffer level every second as long as a player exists.
 */
package com.zalveno.playerbase;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zalveno.appbase.utils.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class PlayEngine implements IExtMediaPlayer.OnInfoListener, IExtMediaPlayer.OnPreparedListener,
        IExtMediaPlayer.OnSeekCompleteListener, IExtMediaPlayer.OnCompletionListener,
        IExtMediaPlayer.OnErrorListener, IExtMediaPlayer.OnBufferingUpdateListener, IExtMediaPlayer.OnVideoSizeChangedListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Tracked only by this class from the calls it makes and the callbacks it gets; isPaused, stop
     * and release decide from it, not from the player.
     */
    public enum State {
        UNKNOWN,
        IDLE,
        END,
        ERROR,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYBACKCOMPLETED
    }

    /**
     * Holds the engine weakly so queued messages do not keep it alive. Once the engine is gone or
     * has no player, a message is dropped without being re-posted, so the one-second cycle ends
     * and needs a new message to restart.
     */
    static class PlayHandler extends Handler {
        private WeakReference<PlayEngine> engineRef;

        public PlayHandler(PlayEngine engine) {
            engineRef = new WeakReference<PlayEngine>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayEngine engine = engineRef.get();
            if (null == engine)
                return;

            IExtMediaPlayer player = engine.mediaPlayer;
            if (null == player)
                return;

            // periodic progress report, repeated every second
            if (msg.what == 65536) {
                try {
                    // bufferPercent holds the last value from onBufferingUpdate, not the seek
                    // value that seekTo passes to observers.
                    int bufferPercentage = engine.bufferPercent;
                    engine.observers.onStatusChanged(player.getCurrentPosition(),
                            player.getDuration(), bufferPercentage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendMessageDelayed(obtainMessage(65536), 1000);
            }
        }
    }

    private IExtMediaPlayer mediaPlayer;
    private Surface surface;
    private PlayObservers observers;
    private PlayHandler handler;
    private IPlayerFactory playerFactory = null;
    private AudioManager audioManager = null;
    private boolean hasAudioFocus = false;
    /**
     * Set in onPrepared and cleared on release; release calls the player's own release only while
     * this is true.
     */
    private boolean playerPrepared = false;
    /**
     * Chosen through PlayController.setLooping; decides whether prepare keeps the existing player
     * or creates a new one.
     */
    private boolean reusePlayer = false;
    private SurfaceHolder surfaceHolder;
    /**
     * Set when the surface is cleared; play reattaches the display before resuming while this is
     * set.
     */
    private boolean surfaceDirty = false;
    private State state = State.UNKNOWN;
    private Object dataSource;
    /**
     * Last buffering percentage from the player, read by the progress report.
     */
    private int bufferPercent;

    public PlayEngine(Context context) {
        initialize(context);
    }

    private boolean abandonAudioFocus() {
        // Abandoned even after a focus loss, so the listener is always unregistered.
        int ret = audioManager.abandonAudioFocus(this);
        // The flag stays set only if it was set and abandoning was not granted; the method returns
        // true once focus is no longer held.
        hasAudioFocus = hasAudioFocus && AudioManager.AUDIOFOCUS_REQUEST_GRANTED != ret;

        return !hasAudioFocus;
    }

    private void initialize(Context context) {
        handler = new PlayHandler(this);
        observers = new PlayObservers(handler);
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean requestAudioFocus() {
        // Focus is requested only when not already held; a denied request leaves the flag false
        // and prepare reports an error.
        if (!hasAudioFocus) {
            int ret = audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            hasAudioFocus = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret;
        }

        return hasAudioFocus;
    }

    /**
     * A holder takes precedence over a bare surface; with neither, surfaceDirty stays set so a
     * later play tries again. Needs a non-null mediaPlayer.
     */
    private void attachSurface() {
        if (surfaceHolder != null)
            mediaPlayer.setDisplay(surfaceHolder);
        else {
            if (surface == null)
                return;
            mediaPlayer.setSurface(surface);
        }
        surfaceDirty = false;
    }

    public void setPlayerFactory(IPlayerFactory factory) {
        playerFactory = factory;
    }

    public void setSurface(Surface surface) {
        // Only stored; the current player sees it at the next prepare, or at play when the surface
        // was cleared before. Clearing it also clears the holder.
        this.surface = surface;
        if (this.surface == null) {
            surfaceHolder = null;
            surfaceDirty = true;
        }
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // The surface is taken from the holder so getSurface and the prepare precondition see it.
        if (this.surfaceHolder != null)
            surface = surfaceHolder.getSurface();
        else {
            surface = null;
            surfaceDirty = true;
        }
    }

    public void start() {
        if (null != mediaPlayer) {
            mediaPlayer.start();
            state = State.STARTED;
            // PlayController.onPlayStart reads the video size at this point.
            observers.onPlayStart(mediaPlayer);
        }
    }

    public void release() {
        // Skipped when there is no player or it was already released, so a second call does
        // nothing.
        if ((mediaPlayer != null) && (state != State.END)) {
            if (playerPrepared) {
                mediaPlayer.release();
                playerPrepared = false;
            }
            state = State.IDLE;
            // The factory (the play info) receives the player before the reference is dropped;
            // PlayInfoBase's version does nothing with it.
            playerFactory.onPlayerCreated(mediaPlayer);
            state = State.END;
            mediaPlayer = null;
            // Observers get onReset after the player reference is gone, and the progress handler
            // stops at its next tick.
            observers.onReset();

            abandonAudioFocus();
        }
    }

    public void setReusePlayer(boolean reusePlayer) {
        this.reusePlayer = reusePlayer;
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer mp) {
        observers.onSeekComplete(mp);
    }

    @Override
    public void onPrepared(IExtMediaPlayer mp) {
        // Marks the player as needing release; onRelease lets PlayController apply the start
        // position.
        playerPrepared = true;
        state = State.PREPARED;
        observers.onRelease(mp);
    }

    @Override
    public boolean onError(IExtMediaPlayer mp, int what, int extra) {
        state = State.ERROR;
        observers.onError(mp, what, extra);
        // Returns true to the player whatever the observers return.
        return true;
    }

    @Override
    public void onBufferingUpdate(IExtMediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onVideoSizeChanged(IExtMediaPlayer extMediaPlayer, int width, int height) {
        observers.onVideoSizeChanged(extMediaPlayer, width, height);
    }

    @Override
    public boolean onInfo(IExtMediaPlayer mp, int what, int extra) {
        observers.onInfo(mp, what, extra);
        // Observers' results are ignored and false goes back to the player.
        return false;
    }

    @Override
    public void onCompletion(IExtMediaPlayer mp) {
        state = State.PLAYBACKCOMPLETED;
        observers.onCompletion(mp);
    }

    public void addPlayObserver(IPlayObserver observer) {
        Log.debug("PlayEngine", "addPlayObserver: " + observer);
        observers.addObserver(observer);
    }

    public void removePlayObserver(IPlayObserver observer) {
        Log.debug("PlayEngine", "delPlayObserver: " + observer);
        observers.removeObserver(observer);
    }

    public Surface getSurface() {
        // With only a holder set, the surface is fetched from it on first request and cached.
        if (null == surface && null != surfaceHolder)
             surface = surfaceHolder.getSurface();
        return surface;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                hasAudioFocus = true;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                hasAudioFocus = false;
                break;
        }

        // Observers get the raw focus code through onPositionChanged; mediaPlayer may be null here
        // when no player exists.
        observers.onPositionChanged(mediaPlayer, focusChange);
    }

    public boolean isPaused() {
        // True only after pause() here; a player paused any other way is not reported as paused.
        return State.PAUSED == state;
    }

    public boolean isPlaying() {
        return (null != mediaPlayer) && mediaPlayer.isPlaying();
    }

    public void pause() {
        if ((null != mediaPlayer) && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            state = State.PAUSED;
            // Observers learn of the pause through onPrepared, which PlayController leaves empty.
            observers.onPrepared(mediaPlayer);
        }
    }

    public void prepare(boolean autoPlay) {
        // Without a display target or data source, observers get MEDIA_ERROR_UNKNOWN with the
        // current player, which may be null.
        if ((surface == null && surfaceHolder == null) || dataSource == null) {
            observers.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            state = State.ERROR;
            return;
        }

        // A reused player is stopped and later reset; otherwise the old player is stopped and
        // released (sending onReset and abandoning focus) and a fresh one is created.
        if (reusePlayer) {
            if (null == mediaPlayer) {
                mediaPlayer = playerFactory.createPlayer(this);
            }
            mediaPlayer.stop();
        } else {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                release();
            }
            mediaPlayer = playerFactory.createPlayer(this);
        }

        // Listeners are set on every prepare, so a newly created player reports to this engine
        // like a reused one.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        attachSurface();

        // reset puts the player back to its idle state before the new data source, whichever
        // branch produced it.
        mediaPlayer.reset();
        state = State.IDLE;

        // Data source and preparation happen only with audio focus; a denied request ends in ERROR
        // with MEDIA_ERROR_UNKNOWN.
        if (requestAudioFocus()) {
            try {
                mediaPlayer.setDataSource(dataSource);
                state = State.INITIALIZED;
                observers.onDataSourceChanged(dataSource);
            } catch (Exception e) {
                state = State.ERROR;
                observers.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            }

            // optional play mode, only present on some player implementations
            try {
                // setPlayMode(int) is looked up by reflection; players without it throw here, the
                // exception is printed and preparation continues.
                Method method = mediaPlayer.getClass().getMethod("setPlayMode", int.class);
                method.invoke(mediaPlayer, 1111);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaPlayer.prepareAsync();
                state = State.PREPARING;
                // Observers learn through onPlayStateChanged that preparation began, with the
                // autoPlay flag passed in.
                observers.onPlayStateChanged(mediaPlayer, autoPlay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            state = State.ERROR;
            observers.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void stop() {
        // A player already stopped or released is not stopped again.
        if ((null != mediaPlayer) && (State.STOPPED != state) && (State.END != state)) {
            mediaPlayer.stop();
            state = State.STOPPED;
        }
    }

    public void play() {
        // Resumes only from PAUSED; the first start after preparation goes through start()
        // instead.
        if (null != mediaPlayer && isPaused()) {
            if (surfaceDirty)
                attachSurface();

            mediaPlayer.play();
            state = State.STARTED;
            observers.onResumePlaying(mediaPlayer);
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
            // Observers receive the target in milliseconds, not a buffer percentage.
            observers.onBufferingUpdate(mediaPlayer, msec);
        }
    }

    public void setDataSource(Object dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Applied only to an existing player and not stored, so a value set before prepare is lost.
     */
    public void setAudioStream(int audioStream) {
        if (null != mediaPlayer)
            mediaPlayer.setAspectRatio(audioStream);
    }
}
