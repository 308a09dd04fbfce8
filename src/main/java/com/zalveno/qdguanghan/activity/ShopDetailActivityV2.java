/*
 * Shows one sale item, chosen by the "contentid" intent extra. onCreate builds the page, and
 * loadSaleDetail starts a GetSaleDetail request on an AppBaseHandler. onProtocolSucceed then fills
 * the detail views and preview and swaps the progress layout for the content. The bound Content is
 * kept in a field and feeds the login/order popup, the QR-code popup and favorite toggling, all
 * reached only through listeners installed while binding. The same handler drives a
 * LocationProtocol fallback for the city label, capped by retryCount, while lifecycle methods time
 * a TongJi page event, refresh the favorite label and release or restart the requests.
 */
package com.zalveno.qdguanghan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IModel;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.appbase.prj.baidu.protocol.LocationProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.model.ModelBase;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.ui.AutoSplitTextView;
import com.zalveno.qdguanghan.ui.DetailButtonView;
import com.zalveno.qdguanghan.ui.LoginAndOrderInfoLayout;
import com.zalveno.qdguanghan.ui.PreView;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.BylReport;
import com.zalveno.utils.OfflineHelper;
import com.zalveno.utils.TongJi;

import java.util.Date;

/**
 * 新版商品详情页
 */
public class ShopDetailActivityV2 extends ActivityBase implements IAppBaseCallback{
    private RelativeLayout contentLayout;
    /**
     * Visible while the detail request runs; onProtocolSucceed hides it and shows contentLayout,
     * and nothing else does, so a failed request leaves it showing.
     */
    private LinearLayout progressLayout;
    private FrameLayout rootLayout;

    private FocusRelativeLayout leftLayout;

    private AutoSplitTextView titleView;
    private TextView priceTypeView;
    private TextView priceNoView;
    private View referenceLayout;
    private TextView referencePriceView;
    private RecyclingNetworkImageView changePriceImage;
    private TextView providerNameView;
    private TextView providerNoView;
    private TextView locationView;
    private TextView stockView;
    private TextView salesView;
    private TextView otherInfoView;
    private LinearLayout promotionLayout;
    private TextView preferentialView;
    private RecyclingNetworkImageView promotionIconImage;
    private DetailButtonView payQrcodeButton;
    private DetailButtonView payPhoneButton;
    private DetailButtonView favoriteButton;

    private PopupWindow loginPopup;
    private PopupWindow qrCodePopup;

    private PreView previewView;
    private LoginAndOrderInfoLayout loginOrderLayout;
    private ImageView qrCodeImage;
    private TextView qrCodeHintView;
    private ProgressBar qrCodeProgress;

    private GetSaleDetail saleDetailProtocol;
    private LocationProtocol locationProtocol;
    /**
     * Created in loadSaleDetail and shared by the detail and location requests; onRestart reads a
     * non-null value as proof that setupPage ran.
     */
    private AppBaseHandler handler;
    private String contentId;
    /**
     * Stays null until the detail request succeeds; onRestart and onResume test it to decide
     * whether there is anything to refresh or re-request.
     */
    GetSaleDetailData saleDetailData;
    /**
     * Mirrors whether a "favorite" record exists for the shown item: read from HFRecordManager in
     * bindSaleDetail and onResume, flipped by onFavoriteClick.
     */
    private boolean favorited = false;
    // 尝试重新获取地址信息的可用次数
    private int retryCount = 2;

    /**
     * Started in onResume and ended in onPause, so it measures each visible span of the page.
     */
    private TongJi.LongEvent pageEvent;
    /**
     * Set once in onCreate, so every onPause report runs from page creation, not from the last
     * resume.
     */
    private Date openTime;
    /**
     * Item last bound by bindSaleDetail; null until then, and read by the popups and the
     * full-screen callback.
     */
    private GetSaleDetailData.Content content;

    /**
     * 设置页面
     */
    private void setupPage(String contentId) {
        // Views are found before the request starts because its response writes straight into
        // them; popups are built now so button listeners installed later can show them at once.
        bindProgressViews();
        bindMainViews();
        bindPreview();
        setupLoginPopup();
        setupQrCodePopup();
        loadSaleDetail(contentId);
    }

    private void bindMainViews() {
        leftLayout = (FocusRelativeLayout) findViewById(R.id.left_layout);
        // A 2% zoom with a transparent highlight drawable, so focus shows only as scaling.
        leftLayout.setFocusScale(1.02f, 1.02f);
        leftLayout.setFocusHighlightDrawable(R.drawable.transparent);
        titleView = (AutoSplitTextView)findViewById(R.id.title);
        priceTypeView = (TextView)findViewById(R.id.price_type);
        priceNoView = (TextView)findViewById(R.id.price_no);
        referenceLayout = findViewById(R.id.reference_layout);
        referencePriceView = (TextView)findViewById(R.id.reference_price);
        changePriceImage = (RecyclingNetworkImageView)findViewById(R.id.change_price);
        providerNameView = (TextView)findViewById(R.id.provider_name);
        providerNoView = (TextView)findViewById(R.id.provider_no);
        locationView = (TextView)findViewById(R.id.provider_to);
        stockView = (TextView)findViewById(R.id.detail_stock_tv);
        salesView = (TextView)findViewById(R.id.detail_sales_volumes_tv);
        otherInfoView = (TextView)findViewById(R.id.other_layout);
        promotionLayout = (LinearLayout)findViewById(R.id.detail_promotion_linLay);
        preferentialView = (TextView)findViewById(R.id.detail_preferential_information_tv);
        promotionIconImage = (RecyclingNetworkImageView)findViewById(R.id.detail_promotion_icon_imgV);

        payQrcodeButton = (DetailButtonView) findViewById(R.id.button_pay_qrcode);
        payQrcodeButton.setIconView(R.drawable.newui_qrbuy);
        payQrcodeButton.setNameView(getString(R.string.buy_by_qrcode));
        payPhoneButton = (DetailButtonView) findViewById(R.id.button_pay_phone);
        payPhoneButton.setIconView(R.drawable.newui_phone);
        payPhoneButton.setNameView(getString(R.string.one_key_shopping));
        favoriteButton = (DetailButtonView)findViewById(R.id.button_favorite);
        favoriteButton.setIconView(R.drawable.shopping_cart_icon);
        favoriteButton.setNameView(getString(R.string.add_to_favorite));
        // Favorites are off on this channel; bindSaleDetail and onResume skip favorite logic under
        // the same check.
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
            favoriteButton.setVisibility(View.GONE);
        }

        // Crosses out the reference (market) price that bindSaleDetail shows beside the sale
        // price.
        referencePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void setupLoginPopup() {
        // Inflated with no parent because the PopupWindow, not the activity layout, hosts this
        // view.
        View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_popup_login_and_order_info, null, false);
        loginOrderLayout = (LoginAndOrderInfoLayout)contentView.findViewById(R.id.shop_detail_login_and_order_info);
        // Only a successful phone check changes the layout, switching it to order info; close just
        // dismisses, and the other two callbacks only report events.
        loginOrderLayout.setOnPhoneInputCompleteListener(this::onPhoneInputComplete);
        loginOrderLayout.setOnConfirmBuyClickListener(this::onBuySuccess);
        loginOrderLayout.setOnPhoneVerifiedListener(this::onPhoneVerified);
        loginOrderLayout.setOnCloseListener(this::dismissLoginPopup);
        // Content width, full height; both popups are shown against the right edge of rootLayout.
        loginPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loginPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loginPopup.setAnimationStyle(R.style.PopupFadeAnimation);
        loginPopup.setOutsideTouchable(false);
        loginPopup.setClippingEnabled(false);

        // 获取焦点，处理键盘按键事件
        loginPopup.setFocusable(true);
    }

    private void setupQrCodePopup() {
        View qrCodeView = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_popup_qrcode, null, false);
        qrCodePopup = new PopupWindow(qrCodeView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        qrCodePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        qrCodePopup.setAnimationStyle(R.style.PopupFadeAnimation);
        qrCodePopup.setOutsideTouchable(false);
        qrCodePopup.setClippingEnabled(false);
        // 获取焦点，处理键盘按键事件
        qrCodePopup.setFocusable(true);
        // These views are reused on every showQrCodePopup call; the image is replaced per pay
        // type.
        qrCodeImage = (ImageView) qrCodeView.findViewById(R.id.shop_detail_qrCode_img);
        qrCodeHintView = (TextView) qrCodeView.findViewById(R.id.shop_detail_qrCode_hint_tv);
        qrCodeProgress = (ProgressBar) qrCodeView.findViewById(R.id.shop_detail_qrCode_progress);
    }

    private void bindPreview() {
        previewView = (PreView) findViewById(R.id.preview_layout);
    }

    private void bindProgressViews() {
        rootLayout = (FrameLayout)findViewById(R.id.root);
        contentLayout = (RelativeLayout)findViewById(R.id.shop_detail_content);
        progressLayout = (LinearLayout)findViewById(R.id.shop_detail_progress);
    }

    private void onPhoneInputComplete(String phone) {
        TongJi.onEvent(getBaseContext(), "inputMobileNoFromDetail");
    }

    private void onBuySuccess() {
        TongJi.onEvent(getBaseContext(), "BuySuccessFromDetail");
    }

    /**
     * A failed check leaves the layout unchanged; success shows order info for the currently bound
     * content.
     */
    private void onPhoneVerified(String phone, boolean succeed, String phoneStr) {
        if (succeed) {
            loginOrderLayout.showOrderInfo(content);
        }
    }

    private void dismissLoginPopup() {
        loginPopup.dismiss();
    }

    /**
     * Positive button of the favorite dialog: closes the dialog first, then opens the same login
     * popup as the phone-pay button.
     */
    private void onOneKeyShoppingClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        showLoginPopup();
    }

    /**
     * Installed per QR pay type in bindSaleDetail; the event carries the item title and id.
     */
    private void onQrCodePayClick(GetSaleDetailData.Content.PayType payType, GetSaleDetailData.Content content, View v) {
        showQrCodePopup(payType, content);
        TongJi.onEvent(
                getBaseContext(),
                "displayQRCode",
                content.getTitle(),
                content.getId());
    }

    private void onPhonePayClick(View v) {
        showLoginPopup();
        TongJi.onEvent(getBaseContext(), "clickBuyFromDetail");
    }

    /**
     * Toggles on the in-memory flag: when favorited, the record is deleted and the label reset;
     * otherwise a "favorite" record is added, the label switched and the prompt dialog shown.
     */
    private void onFavoriteClick(GetSaleDetailData.Content content, View v) {
        HFRecordContent hr = HFRecordContent.fromContent("favorite", content);
        if(favorited) {
            favoriteButton.setNameView(R.string.hf_button_favorite);
            HFRecordManager.deleteRecord(getBaseContext(), hr);
            favorited = false;
        } else {
            favoriteButton.setNameView(R.string.hf_button_has_favorite);
            HFRecordManager.addRecord(getBaseContext(), hr);
            favorited = true;
            showFavoriteDialog();
        }
    }

    /**
     * The flag itself is ignored; the label is re-read from the record store on every toggle.
     */
    private void onFullScreenToggle(boolean fullscreen) {
        refreshFavoriteButton(content);
    }

    /**
     * The handler, built around this callback object, receives the result, which lands in
     * onProtocolSucceed or onProtocolFailed.
     */
    private void loadSaleDetail(String contentId) {
        handler = new AppBaseHandler(this);
        saleDetailProtocol = new GetSaleDetail(this, Config.getInstance());
        saleDetailProtocol.setContentId(contentId);
        saleDetailProtocol.start(handler);
    }

    private void refreshFavoriteButton(GetSaleDetailData.Content content) {
        // Nothing to check before a detail has been bound.
        if(null == content) {
            return;
        }

        if (HFRecordManager.hasRecord(getBaseContext(), "favorite", content.getId())) {
            favoriteButton.setNameView(R.string.hf_button_has_favorite);
        } else {
            favoriteButton.setNameView(R.string.hf_button_favorite);
        }
    }

    /**
     * The popup is handed the current content on every show, so it always reflects the bound item.
     */
    private void showLoginPopup() {
        loginPopup.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        loginOrderLayout.updateSaleDetail(content);
    }

    private void showQrCodePopup(GetSaleDetailData.Content.PayType payType, GetSaleDetailData.Content content) {
        // The hint text changes only when the provider name equals the R.string.tian_mao text;
        // otherwise it keeps whatever it already shows.
        if (content.getProvider().getName().equals(getString(R.string.tian_mao))) {
            qrCodeHintView.setText(R.string.shopping_by_alipay);
        }
        // The request is asynchronous; the image is set and the spinner hidden only when a
        // drawable arrives.
        ImageReq.getImage(this,
                payType.getQrCodeUrl(),
                new ForceCachedImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ForceCachedImageLoader.ImageContainer response,
                            boolean isImmediate) {
                        if (response != null
                                && response.getDrawable() != null) {
                            qrCodeImage.setImageDrawable(response
                                    .getDrawable());
                            qrCodeProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, 0, 0);
        // The image, hint and spinner are made visible before the popup opens; focus goes to the
        // image so key presses reach the popup.
        qrCodeImage.setVisibility(View.VISIBLE);
        qrCodeImage.requestFocus();
        qrCodeHintView.setVisibility(View.VISIBLE);
        qrCodeProgress.setVisibility(View.VISIBLE);
        qrCodePopup.showAtLocation(rootLayout, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    private void showFavoriteDialog() {
        // Skips showing a dialog on an activity that is already closing.
        if(isFinishing()) {
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setLayout(R.layout.normal_view_dialog);
        builder.setStyle(0);
        builder.setContentView(View.inflate(this, R.layout.view_dialog, null));
        builder.setMessage(getResources().getString(R.string.add_to_favorite_tips));
        // "One-key shopping" leads to the login popup; "continue shopping" only closes the dialog.
        builder.setPositiveButton(R.string.one_key_shopping, (dialog,which) -> onOneKeyShoppingClick(dialog,which));
        builder.setNegativeButton(R.string.continue_shopping, (dialog,which) -> {
                    dialog.dismiss();
                });
        builder.create().show();
    }

    /**
     * Each call spends a try, even when a saved name is found. With retryCount 2: the first call
     * (2→1) may start a request, its success calls back (1→0) for one more attempt, and a third
     * call (0→-1) returns at once, so at most two requests run.
     */
    private void loadLocation() {
        if (--retryCount < 0) {
            return;
        }
        // Sources in order: the saved city name, then LocationData, and only if both are empty, a
        // network request.
        String s = Wellenia.getInstance().getSavedCityName();
        if (TextUtils.isEmpty(s)) {
            s = LocationData.getLocation();
            if (TextUtils.isEmpty(s)) {
                if (locationProtocol == null) {
                    locationProtocol = new LocationProtocol(this);
                }
                // On success onProtocolSucceed calls this method again, which re-reads
                // LocationData.
                locationProtocol.start(handler);
                return;
            }
        }
        locationView.setText(s);
    }

    private void bindSaleDetail(GetSaleDetailData saleDetailData) {
        // No content means nothing is bound, and the page keeps its empty views.
        if (null == saleDetailData) return;
        GetSaleDetailData.Content content = saleDetailData.getContent();
        if (null == content) return;
        this.content = content;

        // 商品名称
        titleView.setText(content.getTitle());
        // 商品价格
        String p = content.getPriceText();
        // An empty price text falls back to the numeric price with two decimals, e.g. 12.5 shows
        // "12.50".
        if(TextUtils.isEmpty(p)) {
            priceNoView.setText(String.format("%.2f", content.getPrice()));
        } else {
            priceNoView.setText(p);
        }
        priceTypeView.setText("￥");

        // 市场价
        float refP = content.getReferencePrice();
        // Shown only for a positive reference price that differs from the sale price: reference 99
        // and price 79 gives "￥99.00", while reference 79 and price 79 stays hidden.
        if(refP > 0 && 0 != refP - content.getPrice()) {
            referenceLayout.setVisibility(View.VISIBLE);
            referencePriceView.setText(String.format("￥%.2f", refP));
        }

        // 变化价格
        GetContentListData.Content.ChangePrice cp = content.getChangePrice();
        if(null != cp && cp.isEnabled()) {
            changePriceImage.setVisibility(View.VISIBLE);
            changePriceImage.setImageUrl(cp.getImageUrl());
        }

        // 商品提供商
        String s = getString(R.string.seller_fmt, content.getProvider().getName());
        providerNameView.setText(s);

        // 提供商商品代码
        providerNoView.setText(content.getProviderCode());

        // 营业位置
        loadLocation();

        // 库存
        s = getString(R.string.stock_fmt,content.getStock());
        stockView.setText(s);

        // 已售
        s = getString(R.string.sales_fmt,content.getSales());
        salesView.setText(s);

        // 商品介绍
        String otherInfo = content.getOtherInfo();
        // Lines containing the stock or sales label are dropped, since the dedicated views already
        // show them, and the rest are joined by tabs: "color red", a stock line and "size L"
        // become "color red\tsize L".
        if (!TextUtils.isEmpty(otherInfo) && AppUtils.isMainland()) {
            String[] segments = otherInfo.split("\n");
            if (segments != null && segments.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (String t : segments) {
                    if (t.contains(getString(R.string.stock)) || t.contains(getString(R.string.sales))) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('\t');
                    }
                    sb.append(t);
                }
                otherInfo = sb.toString();
            }
            otherInfoView.setVisibility(View.VISIBLE);
            otherInfoView.setText(otherInfo);
        }

        // 打折
        GetContentListData.Content.PromotionSale ps = content.getPromotionSale();
        // The prompt starts with the one-key-shopping text, and an "off" or "discount" type
        // appends its formatted amount; any other type keeps the bare text.
        if(null != ps) {
            String promotionType = ps.getType();
            String toPrompt = getString(R.string.one_key_shopping);
            if (getString(R.string.off).equals(promotionType)) {
                toPrompt += getString(R.string.off_fmt, ps.getOff());
            } else if (getString(R.string.discount).equals(promotionType)) {
                toPrompt += getString(R.string.discount_fmt, ps.getDiscount());
            }
            String iconUrl = ps.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                promotionIconImage.setImageUrl(iconUrl);
            }
            preferentialView.setText(toPrompt);
            promotionLayout.setVisibility(View.VISIBLE);
        }

        // Items without a location pass 0,0 to the pay buttons.
        long longitude = 0;
        long latitude = 0;
        if(content.hasLocation()){
            longitude = content.getLongitude();
            latitude = content.getLatitude();
        }

        // A QR entry is handled and skipped with continue, so its pay mode is never checked; with
        // several QR entries, the last one's listener wins.
        for (final GetSaleDetailData.Content.PayType payType : content.getPayTypes()) {
            if (payType.getQrCodeFlag() > 0) {
                payQrcodeButton.setVisibility(View.VISIBLE);
                payQrcodeButton.setLocation(longitude, latitude);
                payQrcodeButton.setOnClickListener(v -> onQrCodePayClick(payType, content, v));
                continue;
            }
            if (payType.getPayMode() == 0) {
                payPhoneButton.setVisibility(View.VISIBLE);
                payPhoneButton.setLocation(longitude, latitude);
                payPhoneButton.setOnClickListener(v -> onPhonePayClick(v));
            }
        }

        // 加入收藏
        if(Config.getInstance().getChannel() != ChannelEnum.CHANNEL_JSYD) {
            favorited = HFRecordManager.hasRecord(getBaseContext(), "favorite", content.getId());
            favoriteButton.setNameView(favorited ? R.string.hf_button_has_favorite : R.string.hf_button_favorite);
            favoriteButton.setOnClickListener(v -> onFavoriteClick(content, v));
        }

        // 选焦点
        leftLayout.requestFocus();
    }

    private void bindPreviewData(GetSaleDetailData saleDetailData) {
        if (null == saleDetailData) return;
        GetSaleDetailData.Content content = saleDetailData.getContent();

        if (null == content) return;
        // finish() nulls previewView, so binding after finish would dereference null.
        if(isFinishing()) return;

        TongJi.onEvent(getBaseContext(), "openDetailPage", content.getTitle(), content.getId());

        previewView.setContent(content);
        // Leaving or entering full screen re-syncs the favorite label.
        previewView.setOnToggleFullScreenListener(isFullScreen ->  onFullScreenToggle(isFullScreen));
    }

    @Override
    public void onHttpFailed(IProtocol sender) {
        onProtocolFailed(sender);
    }

    @Override
    public void onProtocolFailed(IProtocol sender) {
        // Only codes 1601 and 1602 close this page and open RecommendActivity; any other failure
        // leaves the progress layout in place.
        IModel model = sender.getData();
        if (model instanceof ModelBase) {
            ModelBase md = (ModelBase) model;
            if (md.getCode() == 1601 || md.getCode() == 1602) {
                finish();
                startActivity(new Intent(this, RecommendActivity.class));
            }
        }
    }

    @Override
    public void finish() {
        // Resources are released as soon as finish is called, and the fields are nulled so
        // onDestroy skips them.
        super.finish();

        if (null != saleDetailProtocol) {
            saleDetailProtocol.release();
            saleDetailProtocol = null;
        }
        if (null != previewView) {
            previewView.release();
            previewView = null;
        }
    }

    @Override
    public void onProtocolSucceed(IProtocol sender) {
        // Detail data binds the views and preview before the content layout is revealed.
        if (sender instanceof GetSaleDetail) {
            saleDetailData = (GetSaleDetailData)sender.getData();
            bindSaleDetail(saleDetailData);
            bindPreviewData(saleDetailData);

            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else if (sender instanceof LocationProtocol) {
            LocationData data = (LocationData) sender.getData();
            if (null != data) {
                // A non-null result retries loadLocation, which re-reads LocationData while tries
                // remain.
                loadLocation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentId = getIntent().getStringExtra("contentid");
        if (TextUtils.isEmpty(contentId)) {
            // Returns before setContentView and setupPage, so handler, protocols and views stay
            // null; onDestroy's null checks cover this path.
            finish();
            return;
        }

        setContentView(R.layout.activity_shop_detail_v2);
        setupPage(contentId);

        // 离线提示
        if (!NetUtils.isNetworkAvailable(this)) {
            OfflineHelper.showOfflineHintDialog(this);
        }

        pageEvent = new TongJi.LongEvent(getApplicationContext(), "openShopDetail");
        openTime = new Date();
    }

    @Override
    protected void onDestroy() {
        // The handler is destroyed first; each protocol is released only if finish or onStop has
        // not already set it to null.
        super.onDestroy();
        if (null != handler) {
            handler.destroy();
        }
        if (null != saleDetailProtocol) {
            saleDetailProtocol.release();
            saleDetailProtocol = null;
        }
        if (null != locationProtocol) {
            locationProtocol.release();
            locationProtocol = null;
        }
        if (null != previewView) {
            previewView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tags the page event as "title_id" when data has arrived, then ends it.
        if (null != saleDetailData) {
            ContentBase c = saleDetailData.getContent();
            if (null != c) {
                pageEvent.addProp("c_id", c.getTitle() + "_" + c.getId());
            }
        }
        pageEvent.end();

        // Reports the span from openTime to now on every pause.
        BylReport.addEvent("视频播放",
                openTime, new Date(),
                "统计视频播放事件");
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageEvent.start();
        if(null != saleDetailData) {
            // Favorite state is re-read on every resume, so the label matches the record store
            // when this page comes back into view.
            if(null == favoriteButton) {
              return;
            }
            if (Config.getInstance().getChannel() != ChannelEnum.CHANNEL_JSYD) {
                ContentBase c = saleDetailData.getContent();
                if (null == c) {
                    return;
                }
                favorited = HFRecordManager.hasRecord(getBaseContext(), "favorite", c.getId());
                favoriteButton.setNameView(favorited ? R.string.hf_button_has_favorite : R.string.hf_button_favorite);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The detail request released in onStop is started again if its data has not arrived.
        if (null == saleDetailData && null != handler) {
            // A new protocol object replaces the released one and reuses the existing handler.
            saleDetailProtocol = new GetSaleDetail(this, Config.getInstance());
            saleDetailProtocol.setContentId(contentId);
            saleDetailProtocol.start(handler);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The field keeps pointing to the released object; onRestart replaces it only when no data
        // has arrived yet.
        if (null != saleDetailProtocol) {
            saleDetailProtocol.release();
        }
    }

    @Override
    protected String getPageName() {
        // Fixed page name returned to ActivityBase.
        return "ShopDetailActivityV2";
    }

}
