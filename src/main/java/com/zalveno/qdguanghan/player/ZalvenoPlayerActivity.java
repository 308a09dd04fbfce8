/*
 * Runs full-screen playback on top of PlayActivityBase for both live channels and on-demand sale
 * content, chosen by the "liveChannel" intent extra. A PlayObserverAdapter reacts to controller
 * events: on each live start it hides the channel mask once, restarts a TongJi long event tagged
 * with the channel, and stores the group and stream in "sp_live_history" preferences. Errors, back
 * presses and pause presses become cached dialogs, and only one of them shows at a time. For
 * on-demand content, GetSaleDetail fetches a content list once, and saleIndex walks it until an
 * end dialog offers replay or exit.
 */
package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.activity.ActivityBase;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.oem.OEMManager;
import com.zalveno.playerbase.ErrorType;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayInfoArray;
import com.zalveno.playerbase.IPlayMask;
import com.zalveno.playerbase.IPlayObserver;
import com.zalveno.playerbase.PlayActivityBase;
import com.zalveno.playerbase.PlayController;
import com.zalveno.playerbase.PlayInfoFactoryBase;
import com.zalveno.playerbase.PlayMaskBase;
import com.zalveno.playerbase.PlayObserverAdapter;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.IFavorite;
import com.zalveno.qdguanghan.player.data.PlayInfoArrayBase;
import com.zalveno.qdguanghan.player.data.PlayInfoLiveChannel;
import com.zalveno.qdguanghan.player.data.PlayInfoSale;
import com.zalveno.tools.SpecialKeyListener;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.BylReport;
import com.zalveno.utils.TongJi;
import com.zalveno.widget.NetworkDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.ui.DialogWithAd;
import net.wellenia.ui.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalvenoPlayerActivity extends PlayActivityBase {

    /**
     * Set in onCreate: LIVE for live channels, otherwise parsed from the playInfo JSON; it stays
     * null when that JSON cannot be parsed, and isRetryEnabled then treats the content as
     * non-live.
     */
    private ContentBase.ContentType contentType;

    /**
     * Action run by the error dialog's reload button.
     */
    interface IRecoverCallback {
        void recover();
    }

    private PlayMask playMask = null;
    private NetworkDialog networkDialog = null;
    private DialogWithAd exitDialog = null;
    private DialogWithAd pauseDialog = null;
    private DialogWithAd errorDialog = null;
    /**
     * Start of the current viewing span; reset in onResume and onNewIntent, and reported with the
     * stop time in onStop.
     */
    private Date startTime = null;
    /**
     * Cleared after the first live start, so the channel mask is hidden only once per activity.
     */
    private boolean firstPlay = true;
    /**
     * Lets the first live start keep the "enterLive" event id; each later start renames the event
     * to "changeLive".
     */
    private boolean firstLiveEvent = true;
    /**
     * Clears exitPending two seconds after the exit toast; cancelTimer stops it or drops it before
     * a new one is made.
     */
    private Timer timer;
    private SpecialKeyListener homeKeyListener;

    private SharedPreferences historyPrefs;

    private IPlayObserver playObserver = new PlayObserverAdapter() {

        // Joins title and id with no separator, e.g. title "News" and id "12" give "News12";
        // returns null when getLiveInfo finds no selected stream.
        private String getChannelKey() {
            IPlayInfo liveInfo = getLiveInfo();
            if (liveInfo == null) {
                return null;
            }
            IPlayInfo liveInfoSelect = ((IPlayInfoArray) liveInfo).getSelected();
            return liveInfoSelect.getTitle() + liveInfoSelect.getId();
        }

        @Override
        public void onReset() {
            super.onReset();
            // Closes the running live statistics event; liveEvent exists only for live sessions.
            if (liveEvent != null) {
                liveEvent.end();
            }
        }

        @Override
        public void onPlayStart(IExtMediaPlayer videoView) {
            super.onPlayStart(videoView);
            if (getPlayController() != null) {
                IPlayInfo info = getPlayController().getPlayInfo();
                // Only live channels get the mask and statistics handling, but every start still
                // dismisses dialogs below.
                if (info instanceof PlayInfoLiveChannel) {
                    if (firstPlay) {
                        PlayInfoLiveChannel liveChannel = (PlayInfoLiveChannel) info;
                        liveChannel.hideChannelMask();
                        firstPlay = false;
                    }
                    // Props are cleared before each start so that c_id names the channel now
                    // playing, not the previous one.
                    liveEvent.clearProp();
                    liveEvent.addProp("c_id", getChannelKey());
                    if (firstLiveEvent) {
                        firstLiveEvent = false;
                    } else {
                        liveEvent.changeEventId("changeLive");
                    }
                    liveEvent.start();
                    saveHistory();
                }
            }
            // A successful start makes any network, error or pause dialog out of date.
            dismissDialogs();
        }

        @Override
        public void onResumePlaying(IExtMediaPlayer player) {
            super.onResumePlaying(player);
            dismissDialogs();
        }

        @Override
        public void onRelease(IExtMediaPlayer videoView) {
            super.onRelease(videoView);
            if (getPlayController() == null) {
                return;
            }
            IPlayInfo info = getPlayController().getPlayInfo();
            // Reports the item's image and play URLs as a "playVideo" event each time a player is
            // released.
            if (info != null) {
                TongJi.onEvent(ZalvenoPlayerActivity.this, "playVideo",
                        info.getImageUrl(), info.getPlayUrl());
            }
        }
    };

    /**
     * Stores the live group id under "groupId" and the selected stream's play URL under
     * "seriesId", in two separate edits; it does nothing without a selected live stream, and a
     * failing write is only printed.
     */
    private void saveHistory() {
        IPlayInfo liveInfo = getLiveInfo();
        if (liveInfo == null) {
            return;
        }
        IPlayInfo liveInfoSelect = ((IPlayInfoArray) liveInfo).getSelected();
        try {
            historyPrefs.edit().putString("groupId", liveInfo.getId())
                    .apply();
            historyPrefs.edit()
                    .putString("seriesId", liveInfoSelect.getPlayUrl()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From the "showToastOnExit" extra: true means back uses the toast-then-press-again flow,
     * false means back shows the exit dialog.
     */
    private boolean showExitToast = false;
    /**
     * From the "smallToLarge" extra; it picks the fullscreen wording of the exit toast.
     */
    private boolean smallToLarge = false;

    /**
     * Always reports the press as handled. On the BFGW and JSYD channels no toast is shown, so a
     * single press finishes at once. Elsewhere the first press shows the toast, sets exitPending
     * and returns, and the timer clears the flag after 2000 ms.
     */
    @Override
    public boolean isBackHandled() {
        if (showExitToast) {
            // a second press within 2 seconds of the toast leaves the player
            if (!exitPending) {
                switch (Config.getInstance().getChannel()) {
                    case CHANNEL_BFGW:
                    case CHANNEL_JSYD:
                        break;
                    default:
                        String tips = getString(R.string.player_exit_tips);
                        if (smallToLarge) {
                            tips = getString(R.string.player_exit_fullscreen_tips);
                        }
                        MyToast toast = new MyToast(ZalvenoPlayerActivity.this);
                        toast.showMessage(tips);
                        exitPending = true;
                        // Any earlier timer is cancelled, so only one pending reset exists.
                        cancelTimer();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                exitPending = false;
                            }
                        }, 2000);
                        return true;
                }
            }
            finishPlayer();
        } else {
            showExitDialog();
        }
        return true;
    }

    /**
     * Shared exit path for dialogs and back presses; it also logs "backFromLive" for live
     * sessions.
     */
    protected void finishPlayer() {
        getPlayController().exit();
        if (isLive) {
            TongJi.onEvent(this, "backFromLive");
        }
    }

    private boolean isLive = false;

    /**
     * Raw "playInfo" intent extra for on-demand content; it holds the contentType and contentId
     * fields.
     */
    private String playInfoJson = null;

    /**
     * Non-null once a sale detail request has been sent, so later playSale calls use
     * playNextSaleItem rather than asking again; either failure clears it.
     */
    private GetSaleDetail saleDetailProtocol = null;
    private GetSaleDetailData saleDetail = null;
    /**
     * Index in the sale list of the item last opened; -1 means none yet, so the next step opens
     * index 0.
     */
    private int saleIndex = -1;

    /**
     * Advances saleIndex and opens that item from the start, stepping past it once if it matches
     * the current item's id. With three items and saleIndex -1, if item 0 is playing, saleIndex
     * becomes 1 and item 1 opens. If saleIndex is already 2, or the skip runs past the end, the
     * end dialog shows instead. A missing or empty list also ends in the end dialog.
     */
    private void playNextSaleItem() {
        if (saleDetail != null) {
            ArrayList<GetContentListData.Content> contentList = saleDetail.getContentList();
            if ((contentList != null) && (!contentList.isEmpty())
                    && (saleIndex < contentList.size() - 1)) {
                saleIndex++;
                GetContentListData.Content curContect = contentList.get(saleIndex);
                // skip the item that is playing right now
                if (curContect.getId().equals(
                        ((PlayInfoSale) getPlayController().getPlayInfo())
                                .getId())) {
                    saleIndex++;
                    if (saleIndex >= contentList.size()) {
                        showEndDialog();
                        return;
                    }
                }
                GetContentListData.Content content = contentList.get(saleIndex);
                getPlayController().open(
                        PlayInfoFactory.getInstance().createFromContent(getBaseContext(),
                                content), false);
                getPlayController().seekTo(0);
                return;
            }
        }
        showEndDialog();
    }

    /**
     * Resets the walk and sends GetSaleDetail for the "contentId" in playInfoJson; the result
     * arrives in saleCallback. If the JSON cannot be parsed, no request is sent.
     */
    private void requestSaleDetail() {
        saleIndex = -1;
        try {
            JSONObject jsonObject = new JSONObject(
                    String.valueOf(playInfoJson));
            String contentId = jsonObject.optString("contentId");
            Log.debug("ZalvenoPlayerActivity", "contentId = " + contentId);

            AppBaseHandler handler = new AppBaseHandler(saleCallback);
            GetSaleDetail protocol = new GetSaleDetail(getBaseContext(),
                    Config.getInstance());

            protocol.setContentId(contentId);
            // Stored before execute, so any later playSale call takes the playNextSaleItem path
            // instead of sending another request.
            saleDetailProtocol = protocol;
            protocol.execute(handler);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both failure paths show the end dialog and clear the protocol and data, so the next playSale
     * requests again. Success stores the list and opens its next item.
     */
    public IAppBaseCallback saleCallback = new IAppBaseCallback() {
        @Override
        public void onHttpFailed(IProtocol protocol) {
            Log.debug("ZalvenoPlayerActivity", "onHttpFailed");
            showEndDialog();
            saleDetailProtocol = null;
            saleDetail = null;
        }

        @Override
        public void onProtocolFailed(IProtocol protocol) {
            Log.debug("ZalvenoPlayerActivity", "onProtocolFailed");
            showEndDialog();
            saleDetailProtocol = null;
            saleDetail = null;
        }

        @Override
        public void onProtocolSucceed(IProtocol protocol) {
            if (protocol instanceof GetSaleDetail) {
                Log.debug("ZalvenoPlayerActivity", "protocol instanceof GetSaleDetail");
                ZalvenoPlayerActivity.this.saleDetail = (GetSaleDetailData) protocol
                        .getData();
                ZalvenoPlayerActivity.this.playNextSaleItem();
            }
        }
    };

    /**
     * Requests the list on first use; after that it steps through the cached one.
     */
    private void playSale() {
        if (saleDetailProtocol == null) {
            requestSaleDetail();
        } else {
            playNextSaleItem();
        }
    }

    /**
     * Always claims the error. Bad play info gets an error dialog without reload, and network
     * errors get the network dialog. For other errors, a live array skips to its next entry and
     * loads it. On-demand content shows the message, or a default text when the message is empty,
     * and reload replays the current item.
     */
    @Override
    public boolean onPlayError(ErrorType errorType, int what, String message) {
        switch (errorType) {
            case PLAYINFO_ERROR:
                showErrorDialog(getString(R.string.player_error_tips), false, null);
                break;
            case NETWORK_ERROR:
                showNetworkDialog();
                break;
            default:
                if (isLive) {
                    IPlayInfo playInfo = getPlayController().getPlayInfo();
                    if (playInfo instanceof PlayInfoArrayBase) {
                        PlayInfoArrayBase arrayBase = (PlayInfoArrayBase) playInfo;
                        arrayBase.playNext();
                        arrayBase.getSelected().load(this::onPlayFailed, false);
                    }
                } else {
                    showErrorDialog(TextUtils.isEmpty(message) ? getString(R.string.player_load_error) : message, true, this::replayCurrent);
                }
                break;
        }
        return true;
    }

    /**
     * Load callback for the live fallback; it ignores the result and only leaves fullscreen.
     */
    private void onPlayFailed(IPlayInfo playInfo, boolean succ, ErrorType errorType, String message) {
        getPlayController().setFullscreen(false);
    }

    /**
     * Recover action for the error dialog; it reopens the play info that failed.
     */
    private void replayCurrent() {
        IPlayInfo info = getPlayController().getPlayInfo();
        getPlayController().open(info, true);
    }

    /**
     * Returns with no change while any tracked dialog is showing. The dialog is built once, but
     * buttons, listeners and text are set again on every call, because the reload flag, recover
     * action and message differ each time.
     */
    private void showErrorDialog(String error, boolean showReload,
                                 final IRecoverCallback recoverCallback) {
        if (isDialogShowing()) {
            return;
        }
        if (errorDialog == null) {
            errorDialog = new DialogWithAd(this);
            errorDialog.setCustomLayout(R.layout.viewstub_dialog_error);
        }
        errorDialog.getOkButton().setVisibility(
                showReload ? View.VISIBLE : View.GONE);
        errorDialog.getOkButton().setText(R.string.player_reload);
        errorDialog.getOkButton().setOnClickListener(view -> onRecoverClick(showReload, recoverCallback, view));
        errorDialog.getCancelButton().setOnClickListener(this::onErrorCancel);
        errorDialog.getCancelButton().setText(R.string.cancel);
        errorDialog.setCancelView(errorDialog.getCancelButton());
        ((TextView) errorDialog.findViewById(R.id.textView))
                .setText(error);
        // A finishing activity can no longer host a dialog window, so the dialog is not shown.
        if (isFinishing()) {
            return;
        }
        errorDialog.show();
    }

    /**
     * Recover runs only when reload was offered and an action exists; the dialog closes either
     * way.
     */
    private void onRecoverClick(boolean showReload,
                                IRecoverCallback recoverCallback, View view) {
        if (showReload && recoverCallback != null) {
            recoverCallback.recover();
        }
        errorDialog.dismiss();
    }

    private void onErrorCancel(View view) {
        errorDialog.dismiss();
        finishPlayer();
    }

    /**
     * The OK button is labelled cancel and keeps playing, while the cancel button is labelled exit
     * and leaves. Listeners are bound once, but the favorite button is refreshed on every show
     * because the favorite state may have changed.
     */
    private void showExitDialog() {
        if (isDialogShowing()) {
            return;
        }
        if (exitDialog == null) {
            exitDialog = new DialogWithAd(this);
            exitDialog.getOkButton().setText(R.string.cancel);
            exitDialog.getOkButton().setOnClickListener(this::onExitCancel);
            exitDialog.getCancelButton().setText(R.string.exit);
            exitDialog.getCancelButton().setOnClickListener(this::onExitConfirm);
            exitDialog.setCustomLayout(R.layout.viewstub_dialog_exit);
            exitDialog.setCancelView(exitDialog.getOkButton());
        }
        addFavoriteButton(exitDialog);
        exitDialog.focusFavoriteOption();
        if (isFinishing()) {
            return;
        }
        exitDialog.show();
    }

    /**
     * Shows a favorite toggle only when the current play info implements IFavorite and the channel
     * is not JSYD. A click reads the state before toggling: a favorite is removed and the label
     * returns to the add text; otherwise the item is added and labelled as saved.
     */
    private void addFavoriteButton(DialogWithAd dialogWithAd) {
        if (dialogWithAd == null)
            return;
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
            return;
        }
        IPlayInfo info = getPlayController().getPlayInfo();
        if (!(info instanceof IFavorite)) {
            return;
        }
        String addFavorites = getResources().getString(R.string.hf_button_favorite);
        String hasFavorites = getResources().getString(R.string.hf_button_has_favorite);
        IFavorite favoriteSource = (IFavorite) info;
        dialogWithAd.getFavoriteButton().setVisibility(View.VISIBLE);
        dialogWithAd.getFavoriteButton().setText(favoriteSource.isFavorite() ? hasFavorites : addFavorites);
        dialogWithAd.getFavoriteButton().setOnClickListener(view -> {
            String buttonText = addFavorites;
            if (favoriteSource.isFavorite()) {
                favoriteSource.removeFavorite();
            } else {
                buttonText = hasFavorites;
                favoriteSource.addFavorite();
            }
            dialogWithAd.getFavoriteButton().setText(buttonText);
        });
    }

    private void onExitCancel(View view) {
        exitDialog.dismiss();
    }

    private void onExitConfirm(View view) {
        exitDialog.dismiss();
        finishPlayer();
    }

    /**
     * Settings runs Config.checkAppState and then leaves the player; cancel only leaves.
     */
    private void showNetworkDialog() {
        if (isDialogShowing()) {
            return;
        }
        if (networkDialog == null) {
            networkDialog = new NetworkDialog(this);
            networkDialog.getConfirmButton().setOnClickListener(this::onNetworkSettings);
            networkDialog.getCancelButton().setOnClickListener(this::onNetworkCancel);
        }
        if (isFinishing()) {
            return;
        }
        networkDialog.show();
    }

    private void onNetworkSettings(View view) {
        networkDialog.dismiss();
        Config.getInstance().checkAppState(this);
        finishPlayer();
    }

    private void onNetworkCancel(View view) {
        networkDialog.dismiss();
        finishPlayer();
    }

    /**
     * Continue resumes playback and exit leaves. The dialog is built once, and on JSYD its
     * favorite button is hidden at creation.
     */
    private void showPauseDialog() {
        if (isDialogShowing()) {
            return;
        }
        if (pauseDialog == null) {
            pauseDialog = new DialogWithAd(this);
            pauseDialog.getOkButton().setOnClickListener(this::onPauseContinue);
            pauseDialog.getOkButton().setText(R.string.continue_text);
            pauseDialog.getCancelButton().setOnClickListener(this::onPauseExit);
            pauseDialog.getCancelButton().setText(R.string.exit);
            pauseDialog.setCustomLayout(R.layout.viewstub_dialog_pause);
            if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
                pauseDialog.getFavoriteButton().setVisibility(View.GONE);
            }
            pauseDialog.setCancelView(pauseDialog.getOkButton());
        }
        addFavoriteButton(pauseDialog);
        pauseDialog.focusDefaultOption();
        if (isFinishing()) {
            return;
        }
        pauseDialog.show();
    }

    private void onPauseContinue(View view) {
        pauseDialog.dismiss();
        getPlayController().play();
    }

    private void onPauseExit(View view) {
        pauseDialog.dismiss();
        finishPlayer();
    }

    /**
     * Closes each tracked dialog except the exit dialog.
     */
    private void dismissDialogs() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        dismissPauseDialog();
    }

    private void dismissPauseDialog() {
        // 隐藏暂停的界面
        if (pauseDialog != null) {
            pauseDialog.dismiss();
        }
    }

    @Override
    protected String getPageName() {
        return "ZalvenoPlayerActivity";
    }

    @Override
    public PlayInfoFactoryBase createPlayInfoFactory() {
        return PlayInfoFactory.getInstance();
    }

    /**
     * Built once; live sessions get the live mask type from the same "liveChannel" extra that sets
     * isLive.
     */
    @Override
    public PlayMaskBase createMask() {
        if (playMask == null) {
            playMask = new PlayMask(this);
            if (getIntent().getBooleanExtra("liveChannel", false)) {
                playMask.setMaskType(IPlayMask.MaskType.MASK_TYPE_LIVE);
            }
        }
        return playMask;
    }

    @Override
    protected boolean shouldStopOnLeave() {
        return false;
    }

    /**
     * Live streams are never paused here. On-demand content is paused, the pause dialog is shown,
     * and true is returned.
     */
    @Override
    public boolean isPlayPauseLocked() {
        if (isLive) {
            return false;
        }
        getPlayController().pause();
        showPauseDialog();
        return true;
    }

    /**
     * Non-live content, including a null contentType, moves on: the SHARP channel shows the end
     * dialog, and other channels continue the sale list. Returns true in every case.
     */
    @Override
    public boolean isRetryEnabled() {
        if (contentType != ContentBase.ContentType.LIVE) {
            if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_SHARP) {
                showEndDialog();
            } else {
                playSale();
            }
        }
        return true;
    }

    /**
     * Makes a new dialog on each call; isDialogShowing, dismissDialogs and onDestroy do not track
     * it.
     */
    public void showEndDialog() {
        final DialogWithAd dialogWithAd = new DialogWithAd(this);
        addFavoriteButton(dialogWithAd);
        dialogWithAd.getOkButton().setText(R.string.replay);
        dialogWithAd.getOkButton().setOnClickListener(view -> onReplay(dialogWithAd, view));
        dialogWithAd.getCancelButton().setText(R.string.exit);
        dialogWithAd.getCancelButton().setOnClickListener(view -> onEndExit(dialogWithAd, view));
        dialogWithAd.setCancelView(dialogWithAd.getCancelButton());
        if (isFinishing()) {
            return;
        }
        dialogWithAd.show();
    }

    /**
     * Resets saleIndex and rebuilds the play info from the launch intent. Playback restarts at the
     * original item, and the sale walk starts over from index 0 using the cached list.
     */
    private void onReplay(DialogWithAd dialogWithAd, View view) {
        saleIndex = -1;
        dialogWithAd.dismiss();
        IPlayInfo nextPlayInfo = PlayInfoFactory.getInstance().createFromIntent(getBaseContext(), getIntent());
        getPlayController().open(nextPlayInfo, false);
        getPlayController().seekTo(0);
    }

    /**
     * Exits the controller and finishes directly, without the backFromLive report that
     * finishPlayer sends.
     */
    private void onEndExit(DialogWithAd dialogWithAd, View view) {
        dialogWithAd.dismiss();
        getPlayController().exit();
        if (isFinishing()) {
            return;
        }
        finish();
    }

    /**
     * Hooks for subclasses; onCreate and onDestroy attach and detach playObserver through them.
     */
    protected void registerObserver() {
        getPlayController().addObserver(playObserver);
    }

    protected void unregisterObserver() {
        getPlayController().removeObserver(playObserver);
    }

    /**
     * Reads the launch extras, sets the "live" OEM property and contentType, and shows the network
     * dialog at once when offline. A missing playInfo extra becomes the text "null", which is not
     * a JSON object, so contentType stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHomeKey();
        registerObserver();
        historyPrefs = getSharedPreferences("sp_live_history",
                Context.MODE_PRIVATE);

        Intent intent = getIntent();
        showExitToast = intent.getBooleanExtra("showToastOnExit", false);
        smallToLarge = intent.getBooleanExtra("smallToLarge", false);

        isLive = getIntent().getBooleanExtra("liveChannel", false);
        OEMManager.addProperty("live", isLive);
        if (isLive) {
            contentType = ContentBase.ContentType.LIVE;
            liveEvent = new TongJi.LongEvent(this, "enterLive");
        } else {
            playInfoJson = getIntent().getStringExtra("playInfo");
            try {
                JSONObject object = new JSONObject(String.valueOf(playInfoJson));
                contentType = ContentBase.ContentType.fromString(object.optString("contentType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!NetUtils.isNetworkAvailable(this)) {
            showNetworkDialog();
        }

        // Only Skyworth live sessions loop playback.
        if (isLive) {
            switch (Config.getInstance().getChannel()) {
                case CHANNEL_SKYWORTH:
                    getPlayController().setLooping(true);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterObserver();
        OEMManager.removeProperty("live");
        if (networkDialog != null) {
            networkDialog.dismiss();
            networkDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (pauseDialog != null) {
            pauseDialog.dismiss();
            pauseDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        cancelTimer();
        if (shouldExitOnDestroy()) {
            AppUtils.exitApp(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TongJi.onPause(this, "ZalvenoPlayerActivity");
        getPlayController().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TongJi.onResume(this, "ZalvenoPlayerActivity");
        homeKeyListener.startListening();
        startTime = new Date();
        // OEMManager holds the concrete controller only between onResume and onStop.
        PlayController controller = (PlayController) getPlayController();
        OEMManager.setPlayController(controller);

        // Without a surface, playback starts later from surfaceCreated.
        if (controller.getSurface() != null) {
            controller.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        homeKeyListener.stopListening();
        // Reports the span from startTime to now.
        BylReport.addEvent("视频播放", startTime, new Date(), "统计视频播放事件");
        OEMManager.setPlayController(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        getPlayController().play();
    }

    /**
     * A home press closes every ActivityBase activity, except on the BFGW channel; a long press
     * does nothing.
     */
    private void initHomeKey() {
        homeKeyListener = new SpecialKeyListener(this);
        homeKeyListener
                .setOnHomeKeyPressListener(new SpecialKeyListener.OnHomeKeyPressListener() {

                    @Override
                    public void onHomePressed() {
                        switch (Config.getInstance().getChannel()) {
                            case CHANNEL_BFGW:
                                break;
                            default:
                                ActivityBase.finishAll();
                                break;
                        }

                    }

                    @Override
                    public void onHomeLongPressed() {
                    }
                });
    }

    /**
     * Volatile because the Timer thread clears it while back handling reads it on the UI thread.
     */
    private volatile boolean exitPending = false;

    /**
     * Descends two selection levels: the live channel's selected entry must be an IPlayInfoArray
     * whose own selected item is non-null. Returns that array, so callers can cast it and use
     * getSelected without a null check; otherwise returns null.
     */
    private IPlayInfo getLiveInfo() {
        IPlayInfo playInfo = getPlayController().getPlayInfo();
        if (!(playInfo instanceof PlayInfoLiveChannel)) {
            return null;
        }
        PlayInfoLiveChannel channel = (PlayInfoLiveChannel) playInfo;
        IPlayInfo liveInfo = channel.getSelected();
        if (!(liveInfo instanceof IPlayInfoArray)) {
            return null;
        }
        if (((IPlayInfoArray) liveInfo).getSelected() == null) {
            return null;
        }
        return liveInfo;
    }

    /**
     * True when any of the four cached dialogs is showing; the end dialog is not counted.
     */
    private boolean isDialogShowing() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return true;
        }
        if (pauseDialog != null && pauseDialog.isShowing()) {
            return true;
        }
        if (networkDialog != null && networkDialog.isShowing()) {
            return true;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            return true;
        }
        return false;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    /**
     * Created in onCreate only for live sessions; null otherwise.
     */
    private TongJi.LongEvent liveEvent;
}
