/*
 * Bottom info bar for live channel playback, shown when the play info is a channel list
 * (PlayInfoArrayBase). Releasing DPAD_UP or DPAD_DOWN moves to the previous or next channel and
 * updates the number, name, current and next labels at once. The selected entry's info is reloaded
 * 300 ms later, and each release also schedules the bar to hide 4 s later. A play-state change
 * refreshes the labels if the bar is shown, and otherwise asks the mask to show it.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.data.PlayInfoArrayBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class PlayLiveBottomMask extends PlayMaskChildBase {

    private TextView channelNameView;
    private TextView currentChannelView;
    private TextView nextChannelView;
    private TextView channelNumberView;

    /**
     * Cached from the controller's play info by refresh, or lazily by updateChannelViews;
     * switchChannel does nothing while it is null.
     */
    private PlayInfoArrayBase channelInfoArray;
    /**
     * Kept in a field so removeCallbacks can cancel a pending refresh before a new one is posted.
     */
    private Runnable refreshRunnable = () -> refreshInfo();

    public PlayLiveBottomMask(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_mask_live_bottom_layout, this);

        channelNameView = (TextView) findViewById(R.id.tv_channel_name);
        currentChannelView = (TextView) findViewById(R.id.tv_current_channel);
        nextChannelView = (TextView) findViewById(R.id.tv_next_channel);
        channelNumberView = (TextView) findViewById(R.id.tv_number);
    }

    private void refreshInfo() {
        IPlayInfo currentInfo = channelInfoArray.getSelected();
        if (currentInfo != null) {
            // Loads the selected entry with the second argument false and reacts in onInfoLoaded;
            // a null selection skips the load.
            currentInfo.load((IPlayInfo info, boolean prepareIS, ErrorType error, String msg) -> onInfoLoaded(info, prepareIS, error, msg), false);
        }
    }

    private void onInfoLoaded(IPlayInfo info, boolean prepareIS, ErrorType error, String msg) {
        // Leaves fullscreen whenever the load reports back, whatever the error value.
        getPlayController().setFullscreen(false);
    }

    private void hideSelf() {
        if (this.getVisibility() == View.VISIBLE && getPlayMask() != null) {
            getPlayMask().hideChild(getId());
        }
    }

    @Override
    public boolean onActivateKey(KeyEvent event) {
        Log.debug("PlayLiveBottomMask", "onActivateKey..." + event.getKeyCode());
        // Every key returns false, so activation keys are never consumed here; channel switching
        // is handled in onKeyUp instead.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return false;
            default:
                return false;
        }
    }

    private void switchChannel(int keyCode) {
        Log.debug("PlayLiveBottomMask", "switchChannel..." + keyCode);
        // Debounces reloads. Three presses 100 ms apart cancel the first two pending refreshes, so
        // only one load runs, 300 ms after the last press, while the labels still update on every
        // press.
        removeCallbacks(refreshRunnable);

        if (channelInfoArray != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                channelInfoArray.playPrevious();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                channelInfoArray.playNext();
            }
            updateChannelViews();

            postDelayed(refreshRunnable, 300);
        }
    }

    /**
     * Any exception during the update hides the bar instead of spreading. Examples are play info
     * that is not a PlayInfoArrayBase, or a null play info leaving the array null.
     */
    private void updateChannelViews() {
        try {
            if (channelInfoArray == null) {
                channelInfoArray = (PlayInfoArrayBase) getPlayController().getPlayInfo();
            }
            IPlayInfo selected = channelInfoArray.getSelected();
            // Displays the selected entry's current rate index plus one, so index 0 shows "1";
            // with no selection the display is also "1".
            int number =  (selected != null ? selected.getCurrentRateIndex() : 0);
            String name = channelInfoArray.getTitle();
            channelNumberView.setText(number + 1 + "");
            channelNameView.setText(name);
            currentChannelView.setText(getContext().getString(R.string.live_channel_current, name));
            // With no next entry, the fixed empty label is shown instead.
            if (channelInfoArray.getNextInfo() != null) {
                nextChannelView.setText(getContext().getString(R.string.live_channel_next, channelInfoArray.getNextInfo().getTitle()));
            } else {
                nextChannelView.setText(R.string.live_channel_next_empty);
            }
        } catch (Exception e) {
            getPlayMask().hideChild(getId());
        }

    }

    @Override
    public boolean isParticular() {
        return true;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public void refresh() {
        scheduleHide();
        IPlayInfo info = getPlayController().getPlayInfo();
        // Labels are drawn only when the play info is a channel list whose selected entry is
        // itself a PlayInfoArrayBase; any other shape hides the bar at once. The hide timer is
        // scheduled before these checks either way.
        if ((info instanceof PlayInfoArrayBase)) {
            channelInfoArray = (PlayInfoArrayBase) info;
            IPlayInfo selected = channelInfoArray.getSelected();
            if (selected instanceof PlayInfoArrayBase) {
                updateChannelViews();
            } else {
                getPlayMask().hideChild(getId());
            }
        } else {
            getPlayMask().hideChild(getId());
        }
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer mp, boolean isLive) {
        super.onPlayStateChanged(mp, isLive);
        if (isShown()) {
            updateChannelViews();
        } else {
            getPlayMask().showChild(getId());
        }
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    /**
     * Only the release of DPAD_UP or DPAD_DOWN switches channels and is consumed; every other
     * key-up returns false.
     */
    @Override
    public boolean onKeyUp(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                scheduleHide();
                Log.debug("PlayLiveBottomMask", "onActivateKey..." + "onConsumeKey");
                switchChannel(event.getKeyCode());
                return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void scheduleHide() {
        // Each call schedules hideSelf 4 s out; hideSelf acts only when the bar is visible and a
        // mask is attached.
        scheduleTask(() -> hideSelf(), 4000);
    }
}
