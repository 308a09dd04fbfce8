/*
 * Embeds a small video player in a page item: it fetches the item's detail, shows a cover image,
 * and plays in place while the frame is on screen. bindPosterContent sends a sale-detail request
 * for SHOP items and a content-detail request for all others. onProtocolSucceed stores the answer,
 * loads the cover and triggers the first startPlayback. After that, focus gains post a delayed
 * start (message 1), and a 200 ms polling loop (message 0) pauses or resumes playback as the frame
 * scrolls out of and back into view. Player callbacks swap between the cover container and the
 * player view, and a click either toggles full screen or hands playback to a separate activity.
 * Shared flags (manualPaused, suppressAutoPlay, surfaceHidden, detached) coordinate these paths
 * with the activity lifecycle: pause tears the player down and resume rebuilds it from the stored
 * detail.
 */
package com.zalveno.qdguanghan.page.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.activity.IActivityObserver;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayMask;
import com.zalveno.playerbase.IPlayObserver;
import com.zalveno.playerbase.PlayViewBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.Settings;
import com.zalveno.qdguanghan.activity.ActivityBase;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.IFavorite;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.player.PlayViewV2;
import com.zalveno.qdguanghan.player.data.PlayInfoSale;
import com.zalveno.qdguanghan.player.ui.LoadingView;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.MainPagePlayerMask;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.PlayFrame;

import java.util.ArrayList;
import java.util.List;

import net.wellenia.ui.DialogWithAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Serves as its own protocol callback (through handler), player observer, activity observer and
 * full-screen listener, so every state change in this file arrives on this one object.
 */
public class PlayPageItem extends ContentPageItem implements IAppBaseCallback, TextureView.SurfaceTextureListener, IPlayObserver, IActivityObserver, PlayViewBase.OnToggleFullScreenListener {
    private PlayViewV2 playView;
    private PlayFrame playFrame;

    private ImageView coverImage;
    /**
     * Filled by a GetSaleDetail answer; when set, it supplies the sale play info, the series list
     * for playNextEpisode and the sale cover.
     */
    private GetSaleDetailData saleDetail;

    private int screenWidth;
    private int screenHeight;
    /**
     * Set after the first detail answer even when startPlayback returned early because the frame
     * was off screen, so later answers never start playback; further starts then come from focus
     * changes.
     */
    private boolean dataLoaded = false;
    /**
     * True while the video view is shrunk to 1x1 by hideSurfaceView; hide and resume both check
     * it, so each acts only once per change.
     */
    private boolean surfaceHidden = false;
    /**
     * Content detail from GetContentDetail; startPlayback prefers it over saleDetail when both are
     * set, while onActivityResume prefers saleDetail.
     */
    private GetContentDetailData.Content content2;
    private MainPagePlayerMask playerMask;
    private FrameLayout playFrameLayout;
    private View imageContainer;
    private boolean loadingBackgroundCleared = false;
    private boolean suppressAutoPlay = false; // Set once a play request was issued, so focus changes do not start another one
    /**
     * Marks playback as paused by this item (off-screen poll, activity hand-off or activity
     * pause); startPlayback and onActivityResume read it to decide whether to restore playback.
     */
    private boolean manualPaused;
    /**
     * True between onActivityPause and onActivityResume; isPlayerVisibleOnScreen reports false
     * while it is set.
     */
    private boolean detached = false;
    /**
     * Constructed with this item as its IAppBaseCallback and passed to each detail request's
     * execute call.
     */
    private AppBaseHandler handler;

    /**
     * Numeric content type parsed in bindPosterContent, -1 before binding; onCompletion skips its
     * end-of-play handling when it is 15.
     */
    private int contentTypeCode = -1;
    /**
     * Index into the sale series list of the entry last opened by playNextEpisode; -1 means none
     * yet, so the next advance starts at 0.
     */
    private int currentIndex = -1;

    /**
     * Reused on every visibility check; its contents are overwritten each time.
     */
    private Rect visibleRect = new Rect();

    /**
     * init needs context already assigned, because createPlayView inflates the layout with it and
     * casts it to Activity.
     */
    public PlayPageItem(GetContentListData.Content content, Context context) {
        super(content, context);
        this.content = content;
        this.context = context;
        init(context);
    }

    /**
     * Exit button of the end-of-play dialog stops the player and leaves full screen; resetting
     * currentIndex makes a later series walk start again from the first entry.
     */
    private void onExitClicked(DialogWithAd dialog, View v) {
        currentIndex = -1;
        dialog.dismiss();
        playView.getPlayController().stop();
        this.playView.toggleFullScreen();
    }

    /**
     * An empty URL, as after a GetContentTVPlayUrl answer, leaves the current image in place;
     * Glide load errors are only printed.
     */
    private void loadCoverImage(String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }
        try {
            RequestOptions options = new RequestOptions().centerCrop();
            Glide.with(this.context).load(coverUrl).apply(options).into(coverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the visibility poll when the frame left the screen while playing: it hides the
     * player, pauses it and shrinks the video view while the frame stays off screen. Setting
     * manualPaused keeps the poll from calling this again until the frame returns.
     */
    private void manualPause() {
        Log.debug("PlayPageItem","manualPause...");
        this.manualPaused = true;
        this.playView.setVisibility(View.INVISIBLE);
        this.pausePlayback();
        if (!isPlayerVisibleOnScreen()) {
            this.hideSurfaceView();
        }
    }

    /**
     * Reverse of manualPause, called when the frame is back on screen and nothing plays: it shows
     * the player, restores the video view to full size and starts it through resumePlayback.
     */
    private void manualPlay() {
        Log.debug("PlayPageItem","manualPlay...");
        this.manualPaused = false;
        this.playView.setVisibility(View.VISIBLE);
        this.resumeSurfaceView();
        this.resumePlayback();
    }

    /**
     * Handle start playback
     *
     */
    private void startPlayback() {
        // Starting is skipped entirely while the frame is off screen or the activity is paused;
        // nothing records the skipped request.
        boolean currentlyVisible = isPlayerVisibleOnScreen();
        if (!currentlyVisible) {
            return;
        }

        if (!loadingBackgroundCleared) {
            // Find the LoadingView and clear its background (only once).
            FrameLayout container = this.playView.getPlayMask();
            if (container != null) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View view = container.getChildAt(i);
                    if (view instanceof LoadingView) {
                        view.setBackgroundResource(0);
                        break;
                    }
                }
            }
            // Set even when no mask or LoadingView was found, so the search runs at most once.
            loadingBackgroundCleared = true;
        }

        if (surfaceHidden) {
            resumeSurfaceView();
        }
        if (manualPaused) {
            // After a manual pause, restore playback with a delay
            this.playView.postDelayed(() -> restartPlay(), 1500);
        }
        this.manualPaused = false;

        // When both details are present, the content-detail play info replaces the sale one,
        // because it is checked second.
        IPlayInfo playInfo = null;
        if(this.saleDetail != null) {
            playInfo = this.buildSalePlayInfo(this.saleDetail.getContent());
        }
        if(this.content2 != null) {
            playInfo = this.buildContentPlayInfo(this.content2);
        }

        if (playInfo != null) {
            // Set before play starts so that focus gains cannot queue a second start; onError and
            // onRelease clear it again.
            suppressAutoPlay = true;
            playerMask.createView(playView.getPlayController(), playInfo);
            playView.playOrResume(playInfo);
        }
    }

    /**
     * Restarts the sale item for the replay button. The factory builds an intent with the stored
     * definition and zeros for the other numeric arguments, then turns it back into play info. The
     * mask is rebuilt for that play info, and the controller opens and plays it. Resetting
     * currentIndex makes playNextEpisode continue from the beginning.
     */
    private void playSaleContent() {
        currentIndex = -1;
        if (saleDetail != null) {
            if (saleDetail.getContent() != null) {
                GetSaleDetailData.Content content = this.saleDetail.getContent();
                Intent intent = PlayInfoFactory.getInstance().createIntent(this.context, content, 0, new Settings(context).getDefinition(), 0, "", "", "");
                IPlayInfo playInfo = PlayInfoFactory.getInstance().fromIntent(this.context, intent);
                if(this.playerMask != null ) {
                    this.playerMask.createView(playView.getPlayController(), playInfo);
                }
                this.playView.getPlayController().open(playInfo, false);
                this.playView.getPlayController().play();
            }
        }
    }

    /**
     * Shared teardown for release and onActivityDestroy: stops the visibility poll and the player,
     * and unregisters from EventBus under the same API check that init registered with. Queued
     * delayed starts (message 1) are removed only in onActivityPause.
     */
    private void releasePlayer() {
        if (Build.VERSION.SDK_INT < 16) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        this.messageHandler.removeMessages(0);
        if (playView != null) {
            playView.stopPlayback();
        }
    }

    /**
     * Gives the TextureView or SurfaceView, whichever the player uses, MATCH_PARENT size again.
     * When that view is missing or was not hidden, it returns before clearing surfaceHidden.
     */
    private void resumeSurfaceView() {
        Log.debug("PlayPageItem","resumeSurfaceView...");

        if (this.playView.useTextureView()) {
            TextureView texture = this.playView.getTextureView();
            if (texture != null && surfaceHidden) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) texture.getLayoutParams();
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                texture.setLayoutParams(lp);
            } else {
                return;
            }
        } else {
            SurfaceView surfaceView = this.playView.getSurfaceView();
            if (surfaceView != null && surfaceHidden) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                surfaceView.setLayoutParams(lp);
            } else {
                return;
            }
        }
        surfaceHidden = false;
    }

    /**
     * obtainMessage without arguments leaves what at 0, so this posts the visibility-check case of
     * messageHandler 200 ms ahead. Case 0 calls it again, which keeps the poll running until
     * message 0 is removed.
     */
    private void scheduleVisibilityCheck() {
        Message m = this.messageHandler.obtainMessage();
        this.messageHandler.sendMessageDelayed(m, 200);
    }

    /**
     * The favorite toggle appears only when the channel is not CHANNEL_JSYD and the current play
     * info implements IFavorite. Its label follows fav.isFavorite(), and each click flips the
     * stored state and sets the matching label.
     */
    private void setupFavoriteButton(final DialogWithAd dialog) {
        if (dialog == null || Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
            return;
        }

        IPlayInfo playInfo = playView.getPlayController().getPlayInfo();
        if (!(playInfo instanceof IFavorite)){
            return;
        }

        final String favorite = this.context.getResources().getString(R.string.hf_button_favorite);
        final String hasFavorite = this.context.getResources().getString(R.string.hf_button_has_favorite);
        final IFavorite fav = (IFavorite)playInfo;
        dialog.getFavoriteButton().setVisibility(View.VISIBLE);
        dialog.getFavoriteButton().setText(fav.isFavorite() ? hasFavorite : favorite);
        dialog.getFavoriteButton().setOnClickListener(v -> {
            String prompt = favorite;
            if (fav.isFavorite()) {
                fav.removeFavorite();
            } else {
                fav.addFavorite();
                prompt = hasFavorite;
            }
            dialog.getFavoriteButton().setText(prompt);
        });
    }

    /**
     * Advances through the sale series list after playback ends. Example with series [A, B, C]
     * while A plays and currentIndex is -1: it moves to 0, sees that A is the playing id, skips to
     * 1 and opens B. The next completion moves to 2 and opens C. After that, 2 is not below 3 - 1,
     * so the exit dialog appears. Without a sale detail or a series list, the exit dialog appears
     * as well.
     */
    private void playNextEpisode() {
        if (saleDetail != null) {
            ArrayList<GetContentListData.Content> data = saleDetail.getSeriesList();
            if (data != null && currentIndex < data.size() - 1) {
                if (data.isEmpty()) {
                    showExitDialog();
                    return;
                }
                currentIndex++;
                GetContentListData.Content content = data.get(currentIndex);
                // The current play info is cast to PlayInfoSale to compare ids; any other play
                // info type throws ClassCastException here.
                String playInfo = ((PlayInfoSale)playView.getPlayController().getPlayInfo()).getContentId();
                // Skips the entry that is already playing so it does not start twice; stepping
                // past the end shows the exit dialog instead.
                if (content.getId().equals(playInfo)) {
                    currentIndex++;
                    if (currentIndex >= data.size()) {
                        showExitDialog();
                        return;
                    }
                }

                content = data.get(currentIndex);
                IPlayInfo playInfo2 = PlayInfoFactory.getInstance().fromContent(context, content);
                if (this.playerMask != null) {
                    this.playerMask.createView(playView.getPlayController(), playInfo2);
                }
                this.playView.getPlayController().open(playInfo2, false);
                this.playView.getPlayController().play();
                return;
            }
        }
            showExitDialog();
    }

    /**
     * Runs from the 200 ms poll: it pauses when the frame scrolled off screen while playing, and
     * resumes when the frame is visible and idle. The manualPaused check keeps an off-screen pause
     * from repeating.
     */
    private void updatePlaybackByVisibility() {
        boolean currentlyVisible = isPlayerVisibleOnScreen();
        if (!currentlyVisible && !manualPaused && this.isPlaying()) {
           manualPause();
        } else if (currentlyVisible && !this.isPlaying()) {
           manualPlay();
        }
    }

    /**
     * Picks the URL tag that matches the stored definition setting and uses tag id 0 when none
     * matches. It passes the detail's own content type into the factory JSON, which is then parsed
     * back into play info under the content action string.
     */
    private IPlayInfo buildContentPlayInfo(GetContentDetailData.Content content) {
        GetSaleDetailData.Content.TvPlayUrlTags.Tag tag = content.getTvPlayUrlTags().getTag(new Settings(context).getDefinition());
        JSONObject obj = null;
        obj = PlayInfoFactory.getInstance().buildJson(content.getId(), content.getName(), content.getContentType(), 1, tag == null ? 0 : tag.getId(), 0, "", "", "");
        return PlayInfoFactory.getInstance().fromJson(this.context, "com.zalveno.action.content", obj.toString());
    }

    /**
     * Same steps as buildContentPlayInfo, but the content type is always SHOP, whatever the sale
     * detail holds.
     */
    private IPlayInfo buildSalePlayInfo(GetSaleDetailData.Content content) {
        GetSaleDetailData.Content.TvPlayUrlTags.Tag tag = content.getTvPlayUrlTags().getTag(new Settings(context).getDefinition());
        JSONObject obj = PlayInfoFactory.getInstance().buildJson(content.getId(), content.getName(), ContentBase.ContentType.SHOP, 1, tag == null ? 0 : tag.getId(), 0, "", "", "");
        return PlayInfoFactory.getInstance().fromJson(this.context, "com.zalveno.action.content", obj.toString());
    }

    /**
     * Poster URL first, image URL when the poster is empty; content2 must already be set.
     */
    private String getContentCoverUrl() {
        String URL = content2.getPosterUrl();
        if (TextUtils.isEmpty(URL)) {
            URL = content2.getImageUrl();
        }
        return URL;
    }

    /**
     * Cover URL first, then the first picture; with no cover and no pictures the empty cover value
     * is returned, and loadCoverImage skips loading.
     */
    private String getSaleCoverUrl() {
        String URL;
        GetSaleDetailData.Content nContent = this.saleDetail.getContent();
        URL = nContent.getCoverUrl();
        if (TextUtils.isEmpty(URL)) {
            // fall back to the first picture
            List<GetSaleDetailData.Content.Pic> pics = nContent.getPics();
            if (pics.isEmpty() == false) {
                URL = pics.get(0).getUrl();
            }
        }
        return URL;
    }

    /**
     * Both detail requests use the bound list item's id and execute on handler; bindPosterContent
     * chooses which one runs.
     */
    private void requestContentDetail(Context context) {
        GetContentDetail request = new GetContentDetail(context, Config.getInstance());
        request.setId(content.getId());
        request.execute(handler);
    }

    private void requestSaleDetail(Context context) {
        GetSaleDetail request = new GetSaleDetail(context, Config.getInstance());
        request.setContentId(content.getId());
        request.execute(handler);
    }

    /**
     * Shrinks the active video view to 1x1 pixels instead of removing it. It returns without
     * setting surfaceHidden when the view is missing or already hidden, so repeated calls do not
     * stack.
     */
    private void hideSurfaceView() {
        Log.debug("PlayPageItem","hideSurfaceView...");

        if (this.playView.useTextureView()) {
            TextureView texture = this.playView.getTextureView();
            if (texture != null && !surfaceHidden) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) texture.getLayoutParams();
                lp.height = 1;
                lp.width = 1;
                texture.setLayoutParams(lp);
            } else {
                return;
            }
        } else {
            SurfaceView surfaceView = this.playView.getSurfaceView();
            if (surfaceView != null && !surfaceHidden) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                lp.height = 1;
                lp.width = 1;
                surfaceView.setLayoutParams(lp);
            } else {
                return;
            }
        }
        surfaceHidden = true;
    }

    /**
     * Order matters: the player views must exist before the focus listeners are set and before
     * coverImage and imageContainer are looked up inside the inflated frame. Lifecycle callbacks
     * reach this item only when the context is an ActivityBase.
     */
    private void init(Context context) {
        // The EventBus subscription (onEvent) is registered only below API 16.
        if (Build.VERSION.SDK_INT < 16) {
            EventBus.getDefault().register(this);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        handler = new AppBaseHandler(PlayPageItem.this);
        createPlayView();
        setupFocusListeners();

        coverImage = playFrame.findViewById(R.id.imageView);
        imageContainer = playFrame.findViewById(R.id.imageContainer);

        if (context instanceof ActivityBase) {
            ActivityBase activity = (ActivityBase) context;
            activity.addActivityObserver(PlayPageItem.this);
        }
    }

    private void setupFocusListeners() {
        playFrame.setOnFocusChangeListener((v, hasFocus) -> PlayPageItem.this.onFocusChanged(v, hasFocus));
        playFrame.setOnClickListener(v -> PlayPageItem.this.onItemClick(v));
    }

    /**
     * Inflates the item layout without a parent and creates a PlayViewV2 whose boolean argument is
     * the negation of supportTextureSmallScreen. This item is registered as the controller's
     * observer and as the full-screen listener before the view is attached, and the attach call
     * requires context to be an Activity.
     */
    private void createPlayView() {
        playFrame = (PlayFrame) LayoutInflater.from(context).inflate(R.layout.player_page_item_layout, null);
        playFrameLayout = playFrame.findViewById(R.id.play_frame);
        playView = new PlayViewV2(context, !AppUtils.supportTextureSmallScreen());
        playView.getPlayController().addObserver(this);
        playView.setFullScreen(false);
        playView.setRootView(playFrame);
        playView.setOnToggleFullScreenListener(this);
        playView.attachToView(playFrameLayout, (Activity) this.context);
        // The player's mask must be a MainPagePlayerMask; otherwise this cast throws.
        playerMask = (MainPagePlayerMask) playView.getPlayMask();
        playFrame.setPlayView(playView);
        playFrame.setFocusable(true);
        this.playView.setOnFocusChangeListener((v, hasFocus) -> Log.verbose("PlayPageItem", "onFocusChange :playView2 " + hasFocus));
    }

    /** Determines if the view is considered visible to the user
     *
     *  The frame counts as visible when it lies fully within the screen, below the top margin,
     *  and its window position is not the origin.
     * @return true if the view is visible on screen, false otherwise
     */
    private boolean isPlayerVisibleOnScreen() {
        boolean visible = false;

        // Reports false while the activity is paused (detached), so polling, starts and resumes
        // all hold off during that time.
        if (playFrame == null || detached) {
            return false;
        }
        int[] playFloc = new int[2];

        playFrame.getLocationInWindow(playFloc);
        int[] end = new int[2];
        playFrame.getLocationOnScreen(end);

        imageContainer.getLocationOnScreen(end);

        playFrame.getGlobalVisibleRect(visibleRect);

        int ht = playFrame.getHeight();
        int wdt = playFrame.getWidth();

        // bounds of the frame, taken from its position in the window
        visibleRect.set(playFloc[0], playFloc[1], playFloc[0] + wdt, playFloc[1] + ht);

        int offset = context.getResources().getDimensionPixelSize(R.dimen.d_25dp);

        // Example on a 1920x1080 screen: a 640x360 frame at window position (100, 720) ends at
        // bottom 1080 and counts as visible if 720 is at least the 25dp offset. At (100, 800) its
        // bottom of 1160 exceeds the height, so it is not visible. A frame at (0, 0) is never
        // visible.
        if (visibleRect.left >= 0
                && visibleRect.top >= offset
                && visibleRect.right <= screenWidth
                && visibleRect.bottom <= screenHeight
                && (playFloc[0] != 0 || playFloc[1] != 0)) {
            visible = true;
        }
        return visible;
    }

    /**
     * Playable means the first URL tag has a first series entry with a non-empty URL; later tags
     * are not checked.
     */
    private boolean hasPlayableContent(GetContentDetailData.Content content) {
        if (content == null) {
            return false;
        }
        if (content.getTvPlayUrlTags() == null) {
            return false;
        }
        List<GetSaleDetailData.Content.TvPlayUrlTags.Tag> tags = content.getTvPlayUrlTags().getTags();
        if (tags.isEmpty() || tags.get(0).getSeries().isEmpty()) {
            return false;
        }
        return !TextUtils.isEmpty(tags.get(0).getSeries().get(0).getUrl());
    }

    /**
     * The same first-tag, first-series URL test as hasPlayableContent, applied to the sale
     * detail's content.
     */
    private boolean hasPlayableSale(GetSaleDetailData saleDetail) {
        if (saleDetail == null) {
            return false;
        }
        GetSaleDetailData.Content content = saleDetail.getContent();
        if (content == null) {
            return false;
        }
        List<GetSaleDetailData.Content.TvPlayUrlTags.Tag> tags = content.getTvPlayUrlTags().getTags();
        if (tags.isEmpty() || tags.get(0).getSeries().isEmpty()) {
            return false;
        }
        return !TextUtils.isEmpty(tags.get(0).getSeries().get(0).getUrl());
    }

    private boolean isPlaying() {
        return playView.getPlayController().isPlaying();
    }

    /**
     * A start is queued only when focus is gained while the player is neither playing nor paused
     * and before any play request has been made.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        Log.verbose("PlayPageItem", "onFocusChange : " + hasFocus);
        if (hasFocus && !playView.getPlayController().isPlaying() && !playView.getPlayController().isPaused() && !suppressAutoPlay) {
            // Send an async event to start playback
            this.messageHandler.removeMessages(1); // Debounce rapid focus changes
            this.messageHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    /**
     * Clicks do nothing in full screen. In window mode, playback is started if needed. Then the
     * player either toggles full screen itself, or, when isHardwareAllowed is false and a playable
     * URL exists, a separate player activity is launched.
     */
    private void onItemClick(View v) {
        if (!playView.isFullScreen()) {
            Log.error("PlayPageItem", "Msg:onClick: Called toggleFullScreen");
            if (!isPlaying()) {
                startPlayback();
            }

            if (!playView.isHardwareAllowed()) {
                boolean playable = hasPlayableSale(this.saleDetail) || hasPlayableContent(this.content2);
                if (playable) {
                    // Open the full-screen player activity
                    this.manualPaused = true;
                    // manualPaused, set just above, makes this item's onActivityResume rebuild the
                    // small player when this screen returns.
                    Context context = v.getContext();
                    Intent intent0 = null;
                    if (saleDetail != null && saleDetail.getContent() != null) {
                        GetSaleDetailData.Content content = this.saleDetail.getContent();
                        // Sale items pass the player's current position; content items pass 0.
                        intent0 = PlayInfoFactory.getInstance().createIntent(context, content, 0, new Settings(context).getDefinition(), playView.getPosition(), this.content.getSource(), "", "");
                    } else {
                        if (content2 == null) {
                            return;
                        }
                        intent0 = PlayInfoFactory.getInstance().createIntent(context, this.content2, 0, new Settings(context).getDefinition(), 0, this.content.getSource(), "", "");
                    }
                    // NEW_TASK is needed when v.getContext() is not an Activity.
                    intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent0.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent0.putExtra("smallToLarge", true);
                    intent0.putExtra("showToastOnExit", true);
                    context.startActivity(intent0);
                }
            } else {
                playView.toggleFullScreen();
            }
        }
    }

    /**
     * Scheduled by startPlayback 1500 ms after a manual pause.
     */
    private void restartPlay() {
        playView.restorePlayback();
    }

    /**
     * Replay button: closes the dialog and restarts the sale item from the beginning.
     */
    private void onReplayClicked(DialogWithAd dialog, View v) {
        currentIndex = -1;
        dialog.dismiss();
        this.playSaleContent();
    }

    // 0: periodic visibility check, 1: delayed start of playback
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that creates this
        // item, so both messages are handled on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    updatePlaybackByVisibility();
                    // Rescheduling after each check keeps the 200 ms poll alive until message 0 is
                    // removed.
                    scheduleVisibilityCheck();
                    break;
                case 1:
                    startPlayback();
                    break;
            }
        }
    };


    @Override
    public void onStatusChanged(int status, int extra, int playState) {
        Log.debug("PlayPageItem", "QMSG:onProgress: " + extra);
    }

    /**
     * In window mode a prepared stream keeps the cover visible and hides the player; onPlayStart
     * swaps them back once playback starts.
     */
    @Override
    public void onPrepared(IExtMediaPlayer mp) {

        if (!playView.isFullScreen()) {
            imageContainer.setVisibility(View.VISIBLE);
            playFrameLayout.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses only while playing, so an idle or paused player is left as it is.
     */
    public void pausePlayback() {
        if (this.isPlaying()) {
            this.playView.pause();
        }
    }

    @Override
    public void onBufferingUpdate(IExtMediaPlayer mp, int percent) {

    }

    /**
     * A reset in window mode stops the visibility poll and falls back to the cover image.
     */
    @Override
    public void onReset() {
        if (!playView.isFullScreen()) {
            this.messageHandler.removeMessages(0);
            imageContainer.setVisibility(View.VISIBLE);
            playFrameLayout.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProtocolStart(IProtocol protocol) {

    }

    @Override
    public void onPositionChanged(IExtMediaPlayer mp, int posInMs) {

    }

    /**
     * Outside full screen no dialog appears and only the series position is reset. In full screen,
     * the dialog offers replay (playSaleContent) and exit (stop and leave full screen), plus the
     * favorite toggle when it is allowed.
     */
    public void showExitDialog() {
        if (!playView.isFullScreen()) {
            currentIndex = -1;
            return;
        }
        final DialogWithAd playerDialog = new DialogWithAd(context);

        this.setupFavoriteButton(playerDialog);

        playerDialog.getOkButton().setText(R.string.replay);
        playerDialog.getOkButton().setOnClickListener(v -> onReplayClicked(playerDialog, v));
        playerDialog.getCancelButton().setText(R.string.exit);
        playerDialog.getCancelButton().setOnClickListener(v -> onExitClicked(playerDialog, v));
        playerDialog.setCancelView(playerDialog.getCancelButton());

        if (!playerDialog.isShowing()) {
            playerDialog.show();
        }
    }

    /**
     * manualPaused is cleared before the playability check, so it is false afterwards either way;
     * start runs only when the first URL tag has a URL.
     */
    public void resumePlayback() {
        this.manualPaused = false;
        boolean playable = hasPlayableSale(saleDetail) || hasPlayableContent(this.content2);
        if (!playable) {
            return;
        }
        this.playView.start();
    }

    /**
     * Once playback starts, the cover container is hidden and the player frame and view are shown.
     */
    @Override
    public void onPlayStart(IExtMediaPlayer mp) {
        Log.debug("PlayPageItem", "QMSG:onStartPlaying: ");
        imageContainer.setVisibility(View.GONE);
        playFrameLayout.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);

        // Make sure surface view is visible
        if (this.playView.getSurfaceView() != null) {
            this.playView.getSurfaceView().setVisibility(View.VISIBLE);
        }
        // Visibility polling runs only in window mode; onFullScreenToggled stops and restarts it.
        if (!playView.isFullScreen()) {
            this.scheduleVisibilityCheck();
        }
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {

    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
    }

    /**
     * The mask type follows playView.isFullScreen(); the fullScreen argument is not read.
     */
    @Override
    public void onPlayStateChanged(IExtMediaPlayer mp, boolean fullScreen) {
        this.playerMask.setMaskType(playView.isFullScreen()
                ? IPlayMask.MaskType.MASK_TYPE_FULLSCREEN
                : IPlayMask.MaskType.MASK_TYPE_WINDOW);
    }

    @Override
    protected void bindPosterContent() {
        super.bindPosterContent();
        this.playView.setContentType(this.content.getContentType());
        // Integer.parseInt on the content type's string form throws NumberFormatException if that
        // string is not numeric.
        this.contentTypeCode = Integer.parseInt(this.content.getContentType().toString());
        // SHOP items request sale detail and all others content detail. Both answers arrive in
        // onProtocolSucceed.
        switch (this.content.getContentType()) {
            case SHOP:
                requestSaleDetail(this.context);
                break;
            default:
                requestContentDetail(this.context);
                break;
        }
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer mp) {

    }

    /**
     * Returns the single inflated frame for any type and ignores the passed view, so every call
     * yields the same View instance.
     */
    @Override
    public View createView(int type, View data) {
        return this.playFrame;
    }

    @Override
    public boolean onError(IExtMediaPlayer mp, int what, int extra) {
        // Clearing suppressAutoPlay lets the next focus gain queue another start.
        suppressAutoPlay = false;

        // Any error leaves full screen, stops the visibility poll and shows the cover image again.
        if (this.playView.isFullScreen()) {
            this.playView.toggleFullScreen();
        }

        this.messageHandler.removeMessages(0);
        imageContainer.setVisibility(View.VISIBLE);
        playFrameLayout.setVisibility(View.GONE);
        playView.setVisibility(View.GONE);

        return false;

    }

    /**
     * Activity stop maps to the player's onActivityPause, while this item's onActivityPause calls
     * the player's onActivityDestroy.
     */
    @Override
    public void onActivityStop(Activity activity) {
        if (playView != null) {
            playView.onActivityPause(activity);
        }
    }

    @Override
    public void onVideoSizeChanged(IExtMediaPlayer mp, int width, int outHeight) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onInfo(IExtMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    /**
     * Releasing the page item also stops the player and its polling after the base class cleanup.
     */
    @Override
    public void release() {
        super.release();
        releasePlayer();
    }

    /**
     * The same teardown as release, triggered by the observed activity's destruction.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        releasePlayer();
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * When contentTypeCode is 15, nothing happens at the end of play. Otherwise the CHANNEL_SHARP
     * channel shows the exit dialog, and every other channel advances to the next series entry.
     */
    @Override
    public void onCompletion(IExtMediaPlayer mp) {
        Log.debug("PlayPageItem", "QMSG:onCompletion");
        if (this.contentTypeCode != 15) {
            if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_SHARP) {
                this.showExitDialog();
            } else {
                this.playNextEpisode();
            }
        }
    }

    /**
     * Always returns true without starting anything; playback here is driven by focus, detail
     * answers and visibility.
     */
    @Override
    public boolean play() {
        return true;
    }

    /**
     * Resuming in window mode shows the player over the cover again.
     */
    @Override
    public void onResumePlaying(IExtMediaPlayer mp) {
        if (!playView.isFullScreen()) {
            imageContainer.setVisibility(View.GONE);
            playFrameLayout.setVisibility(View.VISIBLE);
            playView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each detail answer is stored, the first answer of any kind triggers startPlayback, and the
     * cover is loaded from the stored detail. A GetContentTVPlayUrl answer stores nothing and
     * leaves coverUrl empty, so no cover is loaded for it.
     */
    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        String coverUrl = "";

        if (protocol instanceof GetSaleDetail) {
            this.saleDetail = (GetSaleDetailData) protocol.getData();

            if (!this.dataLoaded) {
                this.startPlayback();

                this.dataLoaded = true;
            }

            coverUrl = this.getSaleCoverUrl();

        } else if (protocol instanceof GetContentTVPlayUrl) {
            if (!this.dataLoaded) {
                this.startPlayback();

                this.dataLoaded = true;
            }

        } else if (protocol instanceof GetContentDetail) {
            // Only the first content of the answer is used; an empty list throws here.
            GetContentDetailData.Content nContent = ((GetContentDetailData) protocol.getData()).getContents().get(0);

            content2 = nContent;
            if (!this.dataLoaded) {
                this.startPlayback();

                this.dataLoaded = true;
            }

            coverUrl = this.getContentCoverUrl();

        }
        loadCoverImage(coverUrl);
    }

    @Override
    public void onActivityPause(Activity activity) {
        // A delayed start queued by focus must not fire after the pause. With detached set,
        // isPlayerVisibleOnScreen returns false until onActivityResume clears it.
        this.messageHandler.removeMessages(1);
        this.detached = true;
        if (playView != null) {
            if (this.isPlaying()) {
                // Remembering that playback was running lets onActivityResume rebuild and resume it.
                this.manualPaused = true;
            }
            // The cover stays visible while the player is torn down through its onActivityDestroy.
            imageContainer.setVisibility(View.VISIBLE);
            playView.onActivityDestroy(activity);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    /**
     * Delivered only while this item is registered on the default EventBus, which happens only
     * below API 16. When scrolling starts, the video view of a playing off-screen frame is shrunk;
     * when scrolling stops, a playing frame's view is restored.
     */
    @Subscribe
    public void onEvent(String requestId) {
        EventEnum event = EventEnum.parse(requestId);
        switch (event) {
            case EVENT_SCROLL_START:
                if (this.isPlaying() && !isPlayerVisibleOnScreen()) {
                    this.hideSurfaceView();
                }
                break;
            case EVENT_SCROLL_IDLE:
                if (this.isPlaying()) {
                    this.resumeSurfaceView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Playback is rebuilt only when it was marked paused and the frame is visible. Sale detail
     * wins here when both details exist, and the player gets newly built play info through its
     * onActivityResume.
     */
    @Override
    public void onActivityResume(Activity activity) {
        this.detached = false;

        if (this.manualPaused && isPlayerVisibleOnScreen()) {
            if (this.playView != null) {
                if(surfaceHidden) {
                    this.resumeSurfaceView();
                }
                IPlayInfo playInfo = null;
                if(this.saleDetail != null) {
                    playInfo = this.buildSalePlayInfo(this.saleDetail.getContent());
                } else if(this.content2 != null) {
                    playInfo = this.buildContentPlayInfo(this.content2);
                }

                if (playInfo != null) {
                    suppressAutoPlay = true;
                    this.playView.onActivityResume(activity, playInfo);
                }
            }
        }
    }

    /**
     * Posts the matching full-screen EventEnum on the default EventBus and switches the visibility
     * poll off for full screen and on for window mode.
     */
    @Override
    public void onFullScreenToggled(boolean fullscreen) {
        if (fullscreen) {
            EventBus.getDefault().post(EventEnum.EVENT_PLAYER_FULL_SCREEN);
            // Disable visibility events
            this.messageHandler.removeMessages(0);
        } else {
            // We have exited full screen, so set up visibility events
            this.scheduleVisibilityCheck();
            EventBus.getDefault().post(EventEnum.EVENT_PLAYER_SMALL_SCREEN);
        }
    }


    @Override
    public void onRelease(IExtMediaPlayer player) {
        // Clearing suppressAutoPlay allows a new focus-driven start after the player is released;
        // an off-screen frame is also paused.
        suppressAutoPlay = false;
        if (!isPlayerVisibleOnScreen()) {
            this.pausePlayback();
        }
    }

    @Override
    public void onDataSourceChanged(Object player) {

    }
}
