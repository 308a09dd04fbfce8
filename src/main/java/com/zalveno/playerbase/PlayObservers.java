/*
 * Fans player callbacks out to a list of IPlayObserver instances and, for some callbacks, queues
 * or clears a handler message before the observers are told. The list changes only through
 * addObserver and removeObserver, which skip nulls and duplicates. The boolean callbacks call
 * every observer and ignore their answers.
 */
package com.zalveno.playerbase;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each player callback to the observers in registration order. Message 65536 is sent on
 * play start, seek complete and onResumePlaying. It is removed on prepared, buffering, reset, error and
 * completion. The handler may be null.
 */
public class PlayObservers implements IPlayObserver {
    /**
     * Index loops re-read size() each step, so an observer added during a dispatch is called in
     * the same pass, while one removing itself makes the next observer miss that event.
     * onPlayStateChanged and onRelease use iterators, so changing the list inside those callbacks
     * can throw ConcurrentModificationException.
     */
    private List<IPlayObserver> observers = new ArrayList<IPlayObserver>();
    private PlayEngine.PlayHandler handler;

    public PlayObservers(PlayEngine.PlayHandler mobilePlayHandler) {
        handler = mobilePlayHandler;
    }

    @Override
    public void onStatusChanged(int type, int code, int value) {
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onStatusChanged(type, code, value);
        }
    }

    @Override
    public void onPrepared(IExtMediaPlayer player) {
        if (handler != null) {
            handler.removeMessages(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onPrepared(player);
        }
    }

    @Override
    public void onBufferingUpdate(IExtMediaPlayer player, int percent) {
        if (handler != null) {
            handler.removeMessages(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onBufferingUpdate(player, percent);
        }
    }

    @Override
    public void onReset() {
        if (handler != null) {
            handler.removeMessages(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onReset();
        }
    }

    @Override
    public void onPositionChanged(IExtMediaPlayer player, int progress) {
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onPositionChanged(player, progress);
        }
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        if (handler != null) {
            // The message is queued before observers run, and each call adds another copy even if
            // one is pending; the callbacks that use removeMessages clear every pending copy at
            // once.
            handler.sendEmptyMessage(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onPlayStart(player);
        }
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean playing) {
        for (IPlayObserver observer : observers) {
            observer.onPlayStateChanged(player, playing);
        }
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer player) {
        if (handler != null) {
            handler.sendEmptyMessage(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onSeekComplete(player);
        }
    }

    /**
     * @param observer
     */
    public void addObserver(IPlayObserver observer) {
        // indexOf compares with equals, so an observer equal to a registered one is not added
        // twice.
        if (observer != null) {
            int i = observers.indexOf(observer);
            if (i < 0) {
                observers.add(observer);
            }
        }
    }

    @Override
    public boolean onError(IExtMediaPlayer player, int idMsg, int arg1) {
        if (handler != null) {
            handler.removeMessages(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onError(player, idMsg, arg1);
        }
        // True whatever the observers returned; every observer is called and none can stop the
        // loop except by throwing.
        return true;
    }

    /**
     * @param observer
     */
    public void removeObserver(IPlayObserver observer) {
        // Removes the first equal entry; an unknown or null observer leaves the list unchanged.
        observers.remove(observer);
    }

    @Override
    public void onVideoSizeChanged(IExtMediaPlayer player, int width, int height) {
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onVideoSizeChanged(player, width, height);
        }
    }

    @Override
    public boolean onInfo(IExtMediaPlayer player, int what, int extra) {
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onInfo(player, what, extra);
        }
        // Like onError this always returns true, but it leaves the handler untouched.
        return true;
    }

    @Override
    public void onCompletion(IExtMediaPlayer player) {
        if (handler != null) {
            handler.removeMessages(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onCompletion(player);
        }
    }

    @Override
    public void onResumePlaying(IExtMediaPlayer player) {
        if (handler != null) {
            handler.sendEmptyMessage(65536);
        }
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onResumePlaying(player);
        }
    }

    @Override
    public void onRelease(IExtMediaPlayer player) {
        for (IPlayObserver observer : observers) {
            observer.onRelease(player);
        }
    }

    @Override
    public void onDataSourceChanged(Object dataSource) {
        for (int i = 0; i < observers.size(); ++i) {
            observers.get(i).onDataSourceChanged(dataSource);
        }
    }

}
