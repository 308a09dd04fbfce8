/*
 * Base play info that also acts as the engine's player factory: createPlayer returns a new
 * ExtMediaPlayer and onPlayerCreated, which PlayEngine calls on release, does nothing. Results go
 * out through two callbacks: callback via notifyCallback and notifyCallbackDelayed, and
 * resultCallback, set by cancel, via notifyResult. With an Activity context, callback results are
 * posted to its UI thread. reset cancels any pending delayed result and drops callback, so an
 * outstanding notification is discarded. Subclasses supply the rate lookup behind getDataSource
 * and the masks.
 */
package com.zalveno.playerbase;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayInfoBase implements IPlayInfo {
    private Context context;
    private IPlayInfoCallback resultCallback;
    private IPlayInfoCallback callback;
    private Object tag;
    /**
     * Written only by setAutoPlay and read by isLive.
     */
    boolean loaded = false;
    private String title = "";
    /**
     * At most one delayed notification is pending; each new one cancels the previous timer.
     */
    Timer timer;

    public PlayInfoBase(Context context) {
        this.context = context;
    }


    private void cancelTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPlayerCreated(IExtMediaPlayer mp) {
    }

    @Override
    public void reset() {
        // resultCallback is not touched, so notifyResult still reaches it after a reset.
        setAutoPlay(false);
        cancelTimer();
        tag = null;
        callback = null;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public List<IPlayInfo> getEpisodes() {
        return Collections.emptyList();
    }

    @Override
    public boolean isLive() {
        return loaded;
    }

    protected Context getContext() {
        return context;
    }

    protected IPlayInfoCallback getCallback() {
        return callback;
    }

    protected void setCallback(IPlayInfoCallback callback) {
        this.callback = callback;
    }

    protected void notifyCallback(final boolean success, final ErrorType errorType, final String errorDescription) {
        // The snapshot only decides whether to notify; the posted Runnable rereads the field, so a
        // reset between posting and running suppresses the result.
        final IPlayInfoCallback cb = callback;
        if (null == cb)
            return;
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callback)
                        callback.onResult(PlayInfoBase.this, success, errorType, errorDescription);
                }
            });
        } else {
            // Without an Activity the result is delivered synchronously on the calling thread,
            // which for a delayed result is the timer's thread.
            cb.onResult(this, success, errorType, errorDescription);
        }
    }

    protected void notifyCallbackDelayed(
            final boolean success,
            final ErrorType errorType,
            final String errorDescription,
            long delay) {
        // Only the latest delayed result fires: a 500 ms request followed by a 200 ms one leaves
        // just the second.
        cancelTimer();
        final Timer t = new Timer();
        timer = t;

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                notifyCallback(success, errorType, errorDescription);
                // Cancelling after the single run ends the timer's thread; the field keeps
                // pointing at it until the next cancelTimer.
                t.cancel();
            }
        };

        timer.schedule(timerTask,delay);
    }

    protected void notifyResult(boolean success, ErrorType errType, String errorDescription) {
        // Delivered synchronously on the caller's thread, with no UI-thread hop.
        if (null == resultCallback)
            return;

        resultCallback.onResult(this, success, errType, errorDescription);
    }

    @Override
    public String getSubtitle() {
        return title;
    }

    @Override
    public void clear() {}

    @Override
    public Object getSource() {
        return tag;
    }

    @Override
    public void setDataSource(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getDataSource() {
        // Built from the subclass's rate lookup; setDataSource stores a separate value that
        // getSource returns.
        return getRateName(getCurrentRateIndex());
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.loaded = autoPlay;
    }

    protected boolean canRetry() {
        return false;
    }

    @Override
    public IExtMediaPlayer createPlayer(Object dataSource) {
        return new ExtMediaPlayer();
    }
    
    @Override
    public void cancel(IPlayInfoCallback callback) {
        // Stores the given callback as the one notifyResult uses.
        resultCallback = callback;
    }


    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public String getId() {
        return "";
    }

    public abstract void setMasks(List<PlayMaskChildBase> masks);
}
