/*
 * Extends the base player view for a remote-controlled TV player, adding key handling, a pause
 * dialog and device checks. Each key press in onKeyDown goes through these steps in order: a 500
 * ms debounce shared by every instance through the static startTime; Back in full screen, which
 * schedules hideControlsTask; live content swallowing left and right; the MainPagePlayerMask
 * getting a chance to consume the key; and play/pause keys toggling between resuming and pausing
 * with the dialog. createPlayMask builds the mask lazily, and onAttachedToWindow registers it with
 * the play controller, so the mask is registered only if it already exists. isSupportedDevice
 * reads system properties to decide whether the texture view and screen-off features are used.
 */
package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.app.AppManager;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayMaskBase;
import com.zalveno.playerbase.PlayViewBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.MainPagePlayerMask;
import com.zalveno.utils.TongJi;

import net.wellenia.ui.DialogWithAd;

public class PlayViewV2 extends PlayViewBase {
    /**
     * Static, so one debounce clock is shared by all instances; it starts at class load, so keys
     * pressed within 500 ms of loading are swallowed.
     */
    private static long startTime = System.currentTimeMillis();
    private int duration = 0;
    private int position = 0;
    private ContentBase.ContentType type;
    private MainPagePlayerMask playMask2 = null;
    private FrameLayout rooView;
    private View rootVie2;
    public PlayViewV2(Context context) {
        super(context);
    }

    public PlayViewV2(Context context, boolean audioPlayOnly) {
        super(context, audioPlayOnly);
    }

    /**
     * True when 500 ms or less has passed since the last accepted key; with startTime 1000, a key
     * at 1400 gives 400 and is debounced, while a key at 1600 is accepted. Math.abs also debounces
     * when the clock has stepped back by up to 500 ms.
     */
    private boolean isDebounceEvent() {
        synchronized (this) {
            long endTime = System.currentTimeMillis();
            if (Math.abs(endTime - startTime) <= 500) {
                return true;
            }
            return false;
        }
    }
    private DialogWithAd exitDialog = null;
    private Handler handler = new Handler();

    /**
     * Runs 300 ms after Back is pressed in full screen, or after exit is chosen in the dialog; it
     * leaves full screen and then hands focus back to whichever root views were set.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            toggleFullScreen();
            if (rooView!=null) {
                rooView.requestFocus();
            }
            if(rootVie2!=null){
                rootVie2.requestFocus();
            }
        }
    };

    private void onContinueClick(View v) {
        exitDialog.dismiss();
        getPlayController().play();
    }

    /**
     * The player is resumed only in full screen, before it leaves full screen; in window mode the
     * dialog just closes and playback stays paused.
     */
    private void onExitClick(View v) {
        exitDialog.dismiss();
        if (isFullScreen()) {
            getPlayController().play();
            handler.postDelayed(hideControlsTask, 300);
        }
    }

    /**
     * The dialog is built once and reused: OK resumes playback and Cancel exits. The default
     * option is focused again before every show.
     */
    private void showPauseDialog() {
        if (exitDialog == null) {
            exitDialog = new DialogWithAd(getContext());
            exitDialog.getOkButton().setOnClickListener(v -> onContinueClick(v));
            exitDialog.getOkButton().setText(R.string.continue_text);
            exitDialog.getCancelButton().setOnClickListener(v -> onExitClick(v));
            exitDialog.getCancelButton().setText(R.string.exit);
            exitDialog.setCustomLayout(R.layout.viewstub_dialog_pause);
            exitDialog.setCancelView(exitDialog.getOkButton());
        }
        exitDialog.focusDefaultOption();
        exitDialog.show();
    }

    /**
     * Returns false for the Sharp channel, or when a listed property contains one of the known
     * substrings; a ro.build.product containing "Hi3798", for example, gives false. A property
     * that is empty skips its check, and ro.product.board is consulted only for ChangHong
     * products.
     */
    public static boolean isSupportedDevice() {
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_SHARP) {
            return false;
        }
        String letv = AppManager.getSystemProperty("ro.letv.product.name");
        if (!TextUtils.isEmpty(letv) && letv.contains("C1S")) {
            return false;
        }

        String chip = AppManager.getSystemProperty("ro.yunos.product.chip");
        if (!TextUtils.isEmpty(chip) && chip.contains("amlogic")) {
            return false;
        }

        String devicemode = AppManager.getSystemProperty("ro.build.devicemode");
        if (!TextUtils.isEmpty(devicemode) && devicemode.contains("S-BoxR140A")) {
            return false;
        }
        String board = AppManager.getSystemProperty("ro.product.board");
        String product = AppManager.getSystemProperty("ro.build.product");
        if (!TextUtils.isEmpty(product)) {
            if (product.contains("tclm6")) {
                return false;
            }

            if (product.contains("mt5882")) {
                return false;
            }

            if (product.contains("tcla3")) {
                return false;
            }

            if (product.contains("tcl_901")) {
                return false;
            }

            if (product.contains("rtd299x_tv030")) {
                return false;
            }

            if (product.contains("ChangHong") && board.contains("mt5399")) {
                return false;
            }

            if (product.contains("Hi3798")) {
                return false;
            }

            if (product.contains("wmid")) {
                return false;
            }

            if (product.contains("mstarkaisers_stb")) {
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean playOrResume(IPlayInfo target) {
        // Records the "playAtWindow" statistics event on every call before delegating to the base
        // class.
        TongJi.onEvent(getContext(), "playAtWindow");
        return super.playOrResume(target);
    }

    /**
     * Only the CHANNEL_SHARP channel checks ro.hardware; every other channel returns true.
     */
    public boolean isHardwareAllowed() {
        boolean supported = true;
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_SHARP:
                String hardware = AppManager.getSystemProperty("ro.hardware");
                if (!TextUtils.isEmpty(hardware) && hardware.contains("hi3751")) {
                    supported = false;
                }
                break;
            default:
                break;
        }
        return supported;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    public ContentBase.ContentType getContentType() {
        return type;
    }
    public int getDuration() {
        return duration;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean onPlayError(ErrorType type, int frameworkErr, String detailInfo) {
        return false;
    }

    @Override
    public boolean onRequestPlayNext() {
        return false;
    }

    @Override
    public boolean onRequestReplay() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.debug("TAG:PlayViewV2", "QMSG:onAttachedToWindow: ");
        // Hooks the lazily created mask into play-controller notifications so it can follow
        // playback state.
        getPlayController().addObserver(playMask2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A debounced key is consumed without resetting startTime, so the window counts from the
        // last accepted key; with presses every 300 ms after one accepted at t, the key at t+300
        // is dropped and the one at t+600 is accepted.
        if (isDebounceEvent()) {//去抖，防止抖动
            return true;
        }
        startTime = System.currentTimeMillis();

        if (isFullScreen()) {
            // Back in full screen is consumed here and leaves full screen after 300 ms; it never
            // reaches the pause toggle below.
            if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK && isFullScreen()) {
                handler.postDelayed(hideControlsTask, 300);
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Live content cannot be seeked, so left and right are consumed before the mask sees
            // them.
            if ((ContentBase.ContentType.LIVE == type|| ContentBase.ContentType.LIVECHANNEL == type) && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return true;
            }
            PlayMaskBase playMask = playMask2;
            if (playMask != null && playMask.handleMaskKeyEvent(event)) {
                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Reached only if the mask did not consume the key. When not playing, the mask is
            // hidden and playback resumes; on-demand content that is playing is paused and the
            // dialog is shown; live content that is playing changes nothing, and the key passes on
            // to the base class.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (!getPlayController().isPlaying()) {
                    playMask2.hide();
                    getPlayController().play();
                }
                // 点播播放也需要停止 ，直播不适用
                else if (!ContentBase.ContentType.LIVE.equals(type) && !ContentBase.ContentType.LIVECHANNEL.equals(type)) {
                    getPlayController().pause();
                    showPauseDialog();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    public void setContentType(ContentBase.ContentType type) {
        this.type = type;
    }
    public void setImageStill(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return;
        }

    }
    public void setRootVie2(View rootVie2) {
        this.rootVie2 = rootVie2;
    }
    public void setRootView(FrameLayout root) {
        rooView = root;
    }

    @Override
    public PlayMaskBase createPlayMask() {
        // Created once and bound to this view; later calls return the same instance, and that is
        // the one onAttachedToWindow registers.
        if (playMask2 == null) {
            playMask2 = new MainPagePlayerMask(getContext());
            playMask2.setRootView(this);
        }
        return playMask2;
    }

    @Override
    public boolean useTextureView() {
        // Both the texture view and screen-off need a supported device as well as the base class
        // allowing them.
        return isSupportedDevice() && super.useTextureView();
    }

    @Override
    public boolean isScreenOffEnabled() {
        return isSupportedDevice() && super.isScreenOffEnabled();
    }
}
