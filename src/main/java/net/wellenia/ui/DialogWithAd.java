/*
 * A dialog with OK, cancel and favorite buttons and a WebView that shows an advertisement. The
 * constructor builds everything: it sets up the WebView, picks the ad URL from cached GetADsData,
 * loads it, and sets up a FocusLinearLayout in which the selected button gets white text. Any
 * WebView error, or having no connected network, switches the page to the configured default ad
 * URL. Cancelling the dialog, for example with the back key, becomes a click on a caller-supplied
 * view or on the cancel button, so callers handle dismissal through their click listeners.
 */
package net.wellenia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.tvui.OnChildViewSelectedListener;
import com.zalveno.tvui.widget.FocusLinearLayout;

/**
 * 带广告的对话框
 *
 */
public class DialogWithAd extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

    private FocusLinearLayout focusLayout;

    private Button okButton;

    private Button cancelButton;

    private Button favoriteButton;

    private WebView webView;

    private ViewStub viewStub;

    /**
     * Read once when the dialog is created. It is the fallback for a missing ad, no network and
     * every load error.
     */
    private String defaultUrl =  Config.getInstance().getExitAdImageUrl();

    /**
     * Still null when initView runs from the constructor, so the ad lookup there uses key "51".
     */
    private String adPosition = null;

    private View cancelView = null;

    private Context context;

    public DialogWithAd(Context context) {
        super(context, R.style.dialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_with_ad);
        okButton = (Button) findViewById(R.id.button_ok);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        favoriteButton = (Button) findViewById(R.id.button_favorite);
        viewStub = (ViewStub) findViewById(R.id.view_stub);

        initWebView();
        GetADsData adsData = (GetADsData) DataManager.getInstance().getData(GetADsData.class.getName());
        String url = null;

        if (adsData != null) {
            GetADsData.Content adContent = adsData.getContent(TextUtils.isEmpty(adPosition) ? "51" : adPosition);
            if (adContent != null) {
                url = adContent.getUrl();
            }
        }
        // Falls back to the default URL when there is no cached data, no content for the key, or
        // an empty URL.
        loadAdUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
        setOnCancelListener(this);
        initFocusLayout();
    }

    private void initFocusLayout() {
        focusLayout = (FocusLinearLayout) findViewById(R.id.dialog_focus_layout);
        focusLayout.setFocusHighlightDrawable(0);
        focusLayout.setFocusMovingDuration(0);
        focusLayout.setFocusScale(1, 1);
        focusLayout.setOnChildViewSelectedListener(new OnChildViewSelectedListener() {

            @Override
            public void onChildViewSelected(View childView, boolean gainFocus) {
                if (childView instanceof Button) {
                    Button button = (Button) childView;
                    // ARGB white for the focused button, opaque dark grey for the others.
                    button.setTextColor(gainFocus ? 0xFFFFFFFF : 0xFF444444);
                }
            }
        });
        // Starts with child index 1 selected. focusDefaultOption returns to this index and
        // focusFavoriteOption moves to index 2.
        focusLayout.setSelectedViewIndex(1);
    }

    private void initWebView() {
        this.webView = (WebView) findViewById(R.id.webview_dialog_ad);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Not focusable, so d-pad focus stays on the buttons.
        webView.setFocusable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Below API 19 the page is shown at a fixed 100% scale. From 19 on, wide viewport plus
        // overview mode fits the page to the view's width, and the CHANNEL_BFGW channel also
        // starts at 70%.
        if (Build.VERSION.SDK_INT < 19) {
            webView.setInitialScale(100);
        } else {
            if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_BFGW) {
                webView.setInitialScale(70);
            }
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        initWebViewClient();
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            // The old four-argument callback, the request-based callback and HTTP errors all
            // reload the default URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl(defaultUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                view.loadUrl(defaultUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                view.loadUrl(defaultUrl);
            }
        });
    }

    private void loadAdUrl(String url) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one that is not CONNECTED, the default URL is used. If no
            // ConnectivityManager is returned, the URL is left as passed.
            if(networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                url = defaultUrl;
            }
        }

        Log.debug("DialogWithAd", "url: " + url);
        webView.loadUrl(url);
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getFavoriteButton() {
        return favoriteButton;
    }

    public Button getOkButton() {
        return okButton;
    }

    public void focusFavoriteOption() {
        focusLayout.setSelectedViewIndex(2);
        // Asks for a new layout and a redraw so that the new selection is shown.
        focusLayout.requestLayout();
        focusLayout.invalidate();
    }

    public void setCustomLayout(int layoutRef) {
        viewStub.setLayoutResource(layoutRef);
        // A ViewStub can be inflated only once, so a second call throws IllegalStateException.
        viewStub.inflate();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
    }

    public void focusDefaultOption() {
        focusLayout.setSelectedViewIndex(1);
        focusLayout.requestLayout();
        focusLayout.invalidate();
    }

    public void setCancelView(View cancelView) {
        this.cancelView = cancelView;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A view set through setCancelView takes the place of the cancel button as the action on
        // cancel.
        if(cancelView != null) {
            cancelView.performClick();
        } else {
            getCancelButton().performClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the volume keys, so they do not change the volume while the dialog has focus.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public Bundle onSaveInstanceState() {
        focusLayout.requestFocus();
        return super.onSaveInstanceState();
    }
}
