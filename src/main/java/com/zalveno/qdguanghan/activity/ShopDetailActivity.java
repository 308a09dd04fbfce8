/*
 * Shows a product sale detail screen for a TV-style, focus-driven UI. onCreate builds the views
 * and starts a GetSaleDetail request. The request's success callback fills in the text and price,
 * builds the buttons, adds the recommendation fragment, loads a side ad and only then reveals the
 * page. When the first tag's first serie has a non-empty id, a PlayView previews the video and the
 * lifecycle hooks forward pause, resume and stop to it; otherwise the media window shows a still
 * image. saleDetailData stays null until the request succeeds, so every lifecycle hook checks it
 * before touching the player.
 */
package com.zalveno.qdguanghan.activity;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.Settings;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.fragment.ShopDetailPlayFrag;
import com.zalveno.qdguanghan.fragment.ShopDetailRecommendFrag;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.qdguanghan.page.item.ShopPageItem;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivityV2;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.player.PlayView;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;
import com.zalveno.tvui.volley.RecyclingBitmapDrawable;
import com.zalveno.tvui.volley.RecyclingImageView;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.utils.TongJi;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 商品售卖详情页面
 */
public class ShopDetailActivity extends ActivityBase implements IAppBaseCallback {
    /**
     * Target of the back button; it is started with FLAG_ACTIVITY_CLEAR_TOP, so an existing
     * instance in the task has the activities above it cleared.
     */
    private static final Class<?> homeActivityClass = MainActivity.class;

    private FocusRelativeLayout pageLayout = null;
    private View progressView = null;
    private TextView nameText = null;
    private TextView numberText = null;
    private TextView priceText = null;

    private FrameLayout mediaWindow = null;
    private View mediaHint = null;
    private TextView describeText = null;
    private LinearLayout buttonBox = null;
    private RecyclingImageView rightAd = null;
    private View contentMask = null;
    private PlayView playView = null;
    private Button backButton = null;

    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private GetSaleDetail saleDetailRequest = null;
    /**
     * The QR-code fragment; showPlayFragment keeps it so that it does not add a second one while
     * this one is not dismissed.
     */
    private ShopDetailPlayFrag playFrag = null;
    /**
     * Read from the "contentKey" intent extra; its id keys both the detail request and the
     * favorite record.
     */
    private ShopPageItem.ShopContent shopContent = null;
    /**
     * Null until onProtocolSucceed; the lifecycle hooks and toggleFavorite read the product
     * through it.
     */
    private GetSaleDetailData saleDetailData = null;

    /**
     * True when the content has no play-url tags at all; linkFocusIds uses it to decide whether
     * the media window belongs in the focus chain.
     */
    private boolean noSerieTags = false;
    private String favoriteLabel = null;
    private String favoritedLabel = null;
    private Button favoriteButton = null;
    /**
     * Mirrors whether HFRecordManager holds a "favorite" record for shopContent.id; it is set in
     * bindDetail, re-read on window focus and flipped by toggleFavorite.
     */
    private boolean favorited = false;

    private Settings settings = null;

    /**
     * Still image used when there is no playable serie; it is marked displayed while in use and
     * unmarked in onDestroy, so the recycling drawable knows it is no longer shown.
     */
    private RecyclingBitmapDrawable backgroundDrawable = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Uses the same test as bindDetail, so the player is released only when a preview was
        // actually set up.
        if (saleDetailData != null && hasPlayableSerie(saleDetailData.getContent()))
            stopPreview();

        if (backgroundDrawable != null) {
            backgroundDrawable.setIsDisplayed(false);
            backgroundDrawable = null;
        }
        if (saleDetailRequest != null) {
            saleDetailRequest.cancel();
            saleDetailRequest = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The play view only receives content in setupPlayer, so pause is forwarded only under
        // that same condition.
        if (saleDetailData != null && hasPlayableSerie(saleDetailData.getContent()))
            playView.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (saleDetailData != null && hasPlayableSerie(saleDetailData.getContent())) {
            // Play info is rebuilt from the content on each resume rather than stored.
            IPlayInfo info = createPlayInfo(this, saleDetailData.getContent());
            playView.onResume(this, info);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (saleDetailData != null && hasPlayableSerie(saleDetailData.getContent()))
            playView.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // favoriteButton is null until bindDetail has run; after that, regaining window focus
        // re-reads the favorite record, so a change made on another screen shows up in the label.
        if (favoriteButton != null) {
            favorited = HFRecordManager.contains(
                    getBaseContext(), "favorite", shopContent.id);
            favoriteButton.setText(favorited ? favoritedLabel : favoriteLabel);
        }
    }

    @Override
    protected String getPageName() {
        return "ShopDetailActivity";
    }

    private void loadDetail() {
        shopContent = (ShopPageItem.ShopContent) getIntent().getSerializableExtra("contentKey");

        // The handler wraps this activity as the callback, so the request's result arrives in
        // onProtocolSucceed, onProtocolFailed or onHttpFailed.
        AppBaseHandler handler = new AppBaseHandler(this);
        saleDetailRequest = new GetSaleDetail(getBaseContext(), Config.getInstance());
        saleDetailRequest.setContentId(shopContent.id);
        saleDetailRequest.start(handler);
    }

    private void initViews() {
        setContentView(R.layout.activity_shop_detail);

        pageLayout = (FocusRelativeLayout) findViewById(R.id.shop_detail_page);
        progressView = findViewById(R.id.shop_detail_progress);
        nameText = (TextView) findViewById(R.id.shop_detail_name);
        numberText = (TextView) findViewById(R.id.shop_detail_number);
        priceText = (TextView) findViewById(R.id.shop_detail_price);

        mediaWindow = (FrameLayout) findViewById(R.id.shop_detail_media_window);
        mediaHint = findViewById(R.id.shop_detail_media_hint);
        describeText = (TextView) findViewById(R.id.shop_detail_describe);
        buttonBox = (LinearLayout) findViewById(R.id.shop_detail_button_box);
        rightAd = (RecyclingImageView) findViewById(R.id.shop_detail_right_ad);
        contentMask = findViewById(R.id.shop_detail_content_mask);
        playView = (PlayView) findViewById(R.id.play_view);

        backButton = (Button) findViewById(R.id.shop_detail_button_back);

        pageLayout.setExcludePadding(false);
        // The layout blocks its descendants from taking focus, tracks a selected child itself and
        // draws the highlight drawable over it.
        pageLayout.setDescendantFocusability(FocusRelativeLayout.FOCUS_BLOCK_DESCENDANTS);
        pageLayout.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);

        // Only the media window reacts: its hint fades to 0.88 alpha over 500 ms when selected and
        // back to 0 when deselected.
        pageLayout.setOnChildViewSelectedListener((View view, boolean selected) -> {
            if (!view.equals(mediaWindow))
                return;
            mediaHint.setVisibility(View.VISIBLE);
            ObjectAnimator alphaAnim = selected
                    ? ObjectAnimator.ofFloat(mediaHint, View.ALPHA, 0.88f)
                    : ObjectAnimator.ofFloat(mediaHint, View.ALPHA, 0f);
            alphaAnim.setDuration(500).start();
        });

        // When the layout regains focus while the back button is the selected child, the selection
        // is cleared and the highlight is redrawn, so focus does not come back onto the back
        // button.
        pageLayout.setOnFocusChangeListener((View view, boolean focused) -> {
            if (!focused)
                return;
            if (!pageLayout.getSelectedView().equals(backButton))
                return;
            pageLayout.setSelectedView(null);
            pageLayout.requestFocus();
            pageLayout.showFocusHighlight();
        });

        settings = new Settings(this);
    }

    private void loadRightAd() {
        // The ad list is read from DataManager's cache with no new request; the ad for position
        // "8" is used, and any missing piece logs and returns, leaving rightAd empty.
        GetADsData ads = (GetADsData) DataManager.getInstance().getData(GetADsData.class.getName());
        if (ads == null) {
            Log.verbose("ShopDetailActivity", " showDetail() ad is null");
            return;
        }

        final GetADsData.Content ad = ads.getContentByPosition("8");
        if (ad == null) {
            Log.verbose("ShopDetailActivity", " showDetail() content is null");
            return;
        }

        String adImgUrl = ad.getImageUrl();
        if (TextUtils.isEmpty(adImgUrl)) {
            Log.verbose("ShopDetailActivity", " showDetail() adImgUrl is null");
            return;
        }

        // 加载右侧广告图，并加上倒影效果
        ImageReq.load(this, adImgUrl, new ForceCachedImageLoader.ImageListener() {
            // Load errors are ignored, and the ad view keeps whatever it had.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

            @Override
            public void onResponse(
                    ForceCachedImageLoader.ImageContainer imageContainer, boolean firstLoad) {
                BitmapDrawable drawable = imageContainer.getBitmapDrawable();
                if (drawable == null)
                    return;
                Bitmap b = drawable.getBitmap();
                if (b == null)
                    return;
                // The reflection is added before the bitmap is wrapped, and the click handler is
                // attached only once an image exists.
                Bitmap c = createReflection(b);
                rightAd.setImageDrawable(new RecyclingBitmapDrawable(getResources(), c));
                rightAd.setOnClickListener((View v) -> openAd(ad, v));
            }

            // Wraps the ad as URL-type content, so PageItemFactory opens its link through the same
            // page-item path as other content.
            void openAd(GetADsData.Content ad, View view) {
                GetContentListData.Content content = new GetContentListData.Content();
                content.setContentType(ContentBase.ContentType.URL);
                content.setId(ad.getId());
                content.setName(ad.getName());
                content.setLinkUrl(ad.getLinkUrl());
                PageItemFactory.getInstance().createPageItem(content, ShopDetailActivity.this).play();
            }
        });
    }

    /**
     * The mask goes fully opaque over 200 ms while a recommendation item is focused and clears
     * when focus leaves.
     */
    private void updateContentMask(View view, boolean focused) {
        float alpha = focused ? 1f : 0f;
        ObjectAnimator.ofFloat(contentMask, View.ALPHA, alpha).setDuration(200).start();
    }

    /**
     * bottomLimitId is the recommendation fragment's focus view: down and left moves from the
     * page, back button and buttons lead there. Without serie tags, the first button's left target
     * is itself, so focus stops; otherwise the media window stops left moves and sends down to the
     * fragment. The back button's down target is itself.
     */
    private void linkFocusIds(int bottomLimitId) {
        if (noSerieTags) { // 无播放地址
            View button = buttonBox.getChildAt(0);
            button.setId(123);
            button.setNextFocusLeftId(button.getId());
        } else {
            mediaWindow.setNextFocusLeftId(mediaWindow.getId());
            mediaWindow.setNextFocusDownId(bottomLimitId);
        }

        backButton.setNextFocusLeftId(bottomLimitId);
        backButton.setNextFocusDownId(backButton.getId());

        pageLayout.setNextFocusDownId(bottomLimitId);
        pageLayout.setNextFocusLeftId(bottomLimitId);
        int i, length;
        for (i = 0, length = buttonBox.getChildCount(); i < length; i++) {
            View child = buttonBox.getChildAt(i);
            child.setNextFocusDownId(bottomLimitId);
        }
    }

    private void bindDetail(GetSaleDetailData.Content content) {
        // Logs the open event with the product name and id before any view is filled.
        TongJi.onEvent(getBaseContext(), "openDetailPage", content.getName(), content.getId());
        nameText.setText(content.getName());
        numberText.setText(getString(R.string.goods_no_sc, content.getGoodsNo(), content.getGoodsCode()));

        // Locale.US fixes '.' as the decimal point and ',' for grouping; for example, 1234.5
        // becomes "1,234.50", splits into "1,234" and "50", and renders as "￥<big>1,234</big>.50",
        // so only the integer part is enlarged.
        String priceString = String.format(Locale.US, "%1$,.2f", content.getPrice());
        String[] priceArray = priceString.split("\\.");
        String html = "￥<big>" + priceArray[0] + "</big>." + priceArray[1];
        priceText.setText(Html.fromHtml(html));
        describeText.setText(content.getDescription());

        // This size is passed as the buttonWidth of the prev, next and favorite buttons, while the
        // QR button gets 0, which means wrap content.
        int height = getResources().getDimensionPixelSize(R.dimen.d_70dp);

        // This test is looser than hasPlayableSerie: tags can be present while the first serie has
        // no id, in which case no player is set up.
        noSerieTags = content.getTvPlayUrlTags().getTags().isEmpty();

        // The prev and next buttons are added first, so they lead buttonBox's order and take index
        // 0 when present.
        if (hasPlayableSerie(content)) {
            addButton(getString(R.string.prev_part), (View v) -> playPrevious(v), height);
            addButton(getString(R.string.next_part), (View v) -> playNext(v), height);
            setupPlayer(content);

        } else {
            // No preview: the player is hidden, the still image becomes the media window's
            // background, and the window is taken out of focus and touch focus.
            playView.setVisibility(View.GONE);
            ForceCachedImageLoader.ImageListener listener = new ForceCachedImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }

                @Override
                public void onResponse(
                        ForceCachedImageLoader.ImageContainer imageContainer, boolean firstLoad) {
                    BitmapDrawable b = imageContainer.getBitmapDrawable();
                    // Only a RecyclingBitmapDrawable is kept, because it must be marked displayed
                    // and later released in onDestroy.
                    if (!(b instanceof RecyclingBitmapDrawable))
                        return;
                    backgroundDrawable = (RecyclingBitmapDrawable) b;
                    backgroundDrawable.setIsDisplayed(true);
                    mediaWindow.setBackgroundDrawable(backgroundDrawable);
                }
            };
            mediaWindow.setFocusable(false);
            mediaWindow.setFocusableInTouchMode(false);
            if (!TextUtils.isEmpty(content.getImageUrl()))
                ImageReq.load(this, content.getImageUrl(), listener);
        }

        final String qrcodeText = content.getQrCodeUrl();
        // The QR purchase button exists only when the content carries a QR code URL.
        if (!TextUtils.isEmpty(qrcodeText))
            addButton(getString(R.string.buy_by_qrcode), (View v) -> showQrCode(qrcodeText, content, v), 0);

        favoriteLabel = getResources().getString(R.string.hf_button_favorite);
        favoritedLabel = getResources().getString(R.string.hf_button_has_favorite);
        favorited = HFRecordManager.contains(
                getBaseContext(), "favorite", shopContent.id);
        favoriteButton = addButton(favorited ? favoritedLabel : favoriteLabel,
                (View v) -> toggleFavorite(v), height);

        // On CHANNEL_JSYD the favorite button is hidden but still created, so favoriteButton stays
        // non-null for onWindowFocusChanged.
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD)
        {
            favoriteButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener((View v) -> returnToMain(v));
        // Focus is requested 100 ms later through the layout's message queue rather than
        // immediately, after the buttons added above.
        pageLayout.postDelayed(() -> requestPageFocus(), 100);
    }

    private void requestPageFocus() {
        pageLayout.requestFocus();
        pageLayout.showFocusHighlight();
    }

    private void returnToMain(View view) {
        Intent intent = new Intent(this, homeActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void toggleFavorite(View view) {
        // A record is built from the sale detail each time; removal passes it as built, while
        // adding also stores the image URL and shopContent's url.
        HFRecordContent content = HFRecordContent.create(
                "favorite", saleDetailData.getContent());
        if (favorited) {
            favorited = false;
            favoriteButton.setText(favoriteLabel);
            HFRecordManager.remove(getBaseContext(), content);

        } else {
            favorited = true;
            favoriteButton.setText(favoritedLabel);
            content.setImageUrl(saleDetailData.getContent().getImageUrl());
            content.setUrl(shopContent.url);
            HFRecordManager.add(getBaseContext(), content);
        }
    }

    private void showQrCode(String url, GetSaleDetailData.Content content, View view) {
        // Opens the QR fragment in the recommendation container, then logs a display event for the
        // product.
        showPlayFragment(url);
        TongJi.onEvent(getBaseContext(), "displayQRCode", content.getName(), content.getId());
    }

    /**
     * True only when the first tag has at least one serie and that serie's id is non-empty; later
     * tags are never checked. For example, tags=[{series:[]}, {series:[{id:"7"}]}] gives false. It
     * serves as the common guard for the player in bindDetail and the lifecycle hooks.
     */
    static public boolean hasPlayableSerie(GetSaleDetailData.Content content) {
        boolean result = false;
        if (content == null)
            return result;
        List<GetSaleDetailData.Content.TvPlayUrlTags.Tag> tags = content.getTvPlayUrlTags().getTags();
        if (tags.isEmpty())
            return result;
        if (tags.get(0).getSeries().isEmpty())
            return result;
        String id = tags.get(0).getSeries().get(0).getId();
        if (TextUtils.isEmpty(id))
            return result;
        return true;
    }

    /**
     * Walks the same path as hasPlayableSerie but returns "" on any missing level, and otherwise
     * the first serie's id as is.
     */
    static public String getFirstSerieId(GetSaleDetailData.Content content) {
        String result = "";
        if (content == null)
            return result;
        List<GetSaleDetailData.Content.TvPlayUrlTags.Tag> tags = content.getTvPlayUrlTags().getTags();
        if (tags.isEmpty())
            return result;
        if (tags.get(0).getSeries().isEmpty())
            return result;
        return tags.get(0).getSeries().get(0).getId();
    }

    private void showPlayFragment(String url) {
        // Does nothing while an earlier QR fragment is still showing.
        if (playFrag != null && !playFrag.isDismissed())
            return;
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        playFrag = new ShopDetailPlayFrag();
        playFrag.setQrCodeUrl(url);
        playFrag.setupTransaction(transaction);
        transaction.add(R.id.shop_detail_recommend, playFrag);
        // The fragment is kept off the back stack, and commitAllowingStateLoss lets the commit go
        // through even after the activity state is saved.
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
    }

    private void showRecommendFragment(GetSaleDetailData data) {
        // Skips fragment work when the response arrives while the activity is finishing.
        if (isFinishing())
            return;
        final FragmentManager manager = getFragmentManager();
        final ShopDetailRecommendFrag frag = new ShopDetailRecommendFrag();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.shop_detail_recommend, frag);
        transaction.disallowAddToBackStack();
        transaction.commitAllowingStateLoss();
        // Runs the add right away, so the fragment is attached before its data, focus id and
        // listener are set and before getFocusViewId is read.
        manager.executePendingTransactions();
        frag.setData(data);
        frag.setUpFocusId(pageLayout.getId());
        frag.setOnItemFocusChangeListener(this::updateContentMask);
        // Called last because it needs the fragment's focus view id and loops over the buttons
        // bindDetail has already added.
        linkFocusIds(frag.getFocusViewId());
    }

    /**
     * Appends a styled button to buttonBox in call order; a buttonWidth of 0 becomes -2
     * (LayoutParams.WRAP_CONTENT). The height is fixed at d_70dp, with 10dp padding and 10dp
     * margins on both sides.
     */
    private Button addButton(String text, View.OnClickListener listener, int buttonWidth) {
        final int padding = getResources().getDimensionPixelSize(R.dimen.d_10dp);
        final int margin = getResources().getDimensionPixelSize(R.dimen.d_10dp);
        final int height = getResources().getDimensionPixelSize(R.dimen.d_70dp);
        final int width = buttonWidth == 0 ? -2 : buttonWidth;
        Button button = new Button(getBaseContext());
        button.setBackgroundResource(R.drawable.shop_detail_button_bg);
        button.setOnClickListener(listener);
        button.setPadding(padding, 0, padding, 0);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextColor(0xFFFFFFFF);
        button.setFocusableInTouchMode(true);
        button.setFocusable(true);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.i_23));
        button.setText(text);
        LinearLayout.LayoutParams params;

        params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = margin;
        params.rightMargin = margin;
        buttonBox.addView(button, params);
        return button;
    }

    private void playPrevious(View view) {
        playView.playPrevious();
    }

    private void playNext(View view) {
        playView.playNext();
    }

    private void onMediaClicked(GetSaleDetailData.Content content, View view) {
        // When the preview is not playing, a full play intent is built from the content with the
        // player type from Settings; when it is playing, the full-screen player opens and the play
        // view is told it entered full screen.
        if (!playView.isPlaying()) {
            Intent intent = PlayInfoFactory.getInstance().createPlayIntent(this, content, 1, settings.getPlayerType(), 0, "", "", "");
            startActivity(intent);
        } else {             // 转入全屏播放页面
            Intent intent = new Intent(this, ZalvenoPlayerActivityV2.class);
            intent.putExtra("showToastOnExit", true);
            startActivity(intent);
            playView.onEnterFullScreen();
        }
    }

    static public IPlayInfo createPlayInfo(Context context, GetSaleDetailData.Content content) {
        // getTag(-1) may return null, and the index then falls back to 0; the content is described
        // as SHOP type in JSON and handed to PlayInfoFactory as a string under
        // "com.zalveno.action.content".
        GetSaleDetailData.Content.TvPlayUrlTags.Tag tag = content.getTvPlayUrlTags().getTag(-1);

        JSONObject json = PlayInfoFactory.getInstance().createContentJson(
                content.getId(), content.getName(), ContentBase.ContentType.SHOP, 1,
                tag == null ? 0 : tag.getIndex(), 0, "", "", "");

        return PlayInfoFactory.getInstance().createPlayInfo(context, "com.zalveno.action.content", json.toString());
    }

    private void stopPreview() {
        playView.release();
    }

    private void setupPlayer(final GetSaleDetailData.Content content) {
        if (content == null)
            return;
        // The still image is shown while the player starts.
        playView.setStillImageUrl(content.getImageUrl());
        final IPlayInfo playInfo = createPlayInfo(this, content);
        // play returns false while the player is not ready, so the task posts itself again every
        // 100 ms until it succeeds.
        Runnable playTask = new Runnable() {
            @Override
            public void run() {
                // 播放器未就绪时稍后重试
                if (!playView.play(playInfo))
                    playView.postDelayed(this, 100);
            }
        };
        playView.post(playTask);
        // Only a playable product makes the media window clickable.
        mediaWindow.setOnClickListener((View v) -> onMediaClicked(content, v));
    }

    /**
     * For a 400x320 image the strip is 40 rows taken from y=280 and flipped, and the output is
     * 400x360: the original at the top, a 4-row rect drawn with the default Paint (opaque black)
     * at y=320, and the reflection starting at y=324. A DST_IN gradient then fades that lower area
     * from alpha 0x70 down to 0. Heights use integer division, so height/8*7 rounds down. On
     * OutOfMemoryError the input bitmap is returned unchanged.
     */
    private Bitmap createReflection(Bitmap bitmap) {
        // 计算长宽，创建高度多出1/8的Bitmap用来绘制原图和半透明倒影
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // 将原图底部1/8垂直翻转作为倒影
        Bitmap reflection = Bitmap.createBitmap(
                bitmap, 0, height / 8 * 7, width, height / 8, matrix, false);
        Bitmap removedFrameBitmap;
        Canvas canvas = new Canvas();
        try {
            removedFrameBitmap = Bitmap.createBitmap(width, height + height / 8, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(removedFrameBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);

            // 填充画面与镜像之间的间隔
            Paint paint = new Paint();
            canvas.drawRect(0, height, width, height + 4, paint);

            // 绘制镜像
            canvas.drawBitmap(reflection, 0, height + 4, null);
            if (reflection.isRecycled())
                reflection.recycle();
            // 通过画背景的半透渐变，将下面渐变遮罩
            paint = new Paint();
            LinearGradient shader = new LinearGradient(
                    0, bitmap.getHeight(), 0,
                    removedFrameBitmap.getHeight() + 4, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            // DST_IN keeps what is already drawn, scaled by the gradient's alpha, so the
            // reflection fades out toward the bottom.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, removedFrameBitmap.getHeight() + 4, paint);
            if (bitmap.isRecycled())
                bitmap.recycle();
        } catch (OutOfMemoryError e) {
            // 内存溢出就返回原图
            return bitmap;
        }
        return removedFrameBitmap;
    }

    /**
     * Failures are not handled: the progress view stays and the page remains hidden.
     */
    @Override
    public void onProtocolFailed(IProtocol app) {

    }

    @Override
    public void onHttpFailed(IProtocol app) {

    }

    @Override
    public void onProtocolSucceed(IProtocol app) {
        // Order matters: buttons must exist before the recommendation fragment links focus to
        // them, and the page is shown and the progress view hidden only after everything is bound.
        if (app instanceof GetSaleDetail) {
            saleDetailData = (GetSaleDetailData) app.getData();
            bindDetail(saleDetailData.getContent());
            showRecommendFragment(saleDetailData);
            loadRightAd();
            pageLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }
}
