/*
 * Overlays a transparent, non-focusable WebView at the bottom of the play mask to show a page
 * whose URL is set through setFloatLayerUrl. Setting the URL and every play-state change call
 * scheduleShow, which asks the mask to show this child 500 ms later unless it is already visible.
 * refresh loads the URL the first time and reloads afterwards, and dismiss clears the visible flag
 * so a later schedule can show it again. In a window-type mask the page's initial scale follows
 * the view width. Navigation started by the page is blocked, and common HTTP and connection errors
 * replace the page with about:blank.
 */
package com.zalveno.qdguanghan.player.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayMask;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class FloatLayerView extends PlayMaskChildBase{
    /**
     * Set once the first loadUrl in refresh has run; from then on refresh calls reload on whatever
     * page the WebView holds.
     */
    private boolean urlLoaded = false;
    /**
     * True from refresh until dismiss; while true, scheduleShow posts nothing.
     */
    private boolean visible = false;
    private WebView webView;
    private String floatLayerUrl;

    /**
     * Width used for the last scale computation; starting at 0 means the first positive width
     * always triggers one.
     */
    private int lastWidth = 0;

    public FloatLayerView(Context context) {
        super(context);
        initWebView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tv_shopping_floatlayer, this);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        webView = (WebView)findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels navigation the page starts itself, such as link clicks,
                // so the WebView stays on the loaded page.
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Only 404 and 500 blank the page; other error statuses leave the WebView's own
                // content in place.
                int statusCode = errorResponse.getStatusCode();
                Log.error("", "statusCode:" + statusCode);
                if (404 == statusCode || 500 == statusCode) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //捕获各种错误，跳转相关页面
                if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_TIMEOUT) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // From API 23 HTTP errors reach onReceivedHttpError, so matching error text in the
                // title is used only on older versions.
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    view.loadUrl("about:blank");// 避免出现默认的错误界面
                }
            }
        });

        // Neither the WebView nor this container can take focus, so key focus stays with the rest
        // of the player UI.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void showLayer() {
        this.getPlayMask().show(this.getId());

        // Only a window-type mask gets the width-based scale; other mask types keep the page at
        // its current scale.
        if (this.getPlayMask().getMaskType() == IPlayMask.MaskType.MASK_TYPE_WINDOW) {
            updateScale();
        }
    }

    private void updateScale() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w = getWidth();
        // Before layout getWidth is 0, so the measured width is tried; if both are 0 nothing
        // changes until a later call.
        if (w <= 0) w = getMeasuredWidth();
        if (w > 0 && w != lastWidth) {
            // Percentage scale from view width against screen width. Example: screen 1920 px,
            // d_100dp at 150 px, view 960 px gives 960 * 150 / 1920 = 75. The multiply comes
            // before the integer divide so small ratios are not truncated to 0.
            int initialScale = w * getResources().getDimensionPixelSize(R.dimen.d_100dp)/dm.widthPixels;
            webView.setInitialScale(initialScale);
            // On KitKat and earlier the page is loaded again after the new scale is set, and only
            // when a URL exists.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT && !TextUtils.isEmpty(floatLayerUrl)) {
                webView.loadUrl(floatLayerUrl);
            }
            lastWidth = w;
        }
    }

    @Override
    public boolean onActivateKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    @Override
    public void refresh() {
        if (urlLoaded) {
            webView.reload();
        } else {
            if (!TextUtils.isEmpty(floatLayerUrl)) {
                webView.loadUrl(floatLayerUrl);
                urlLoaded = true;
            }
        }
        updateScale();
        // Marks the layer as shown so further scheduleShow calls do nothing until dismiss.
        visible = true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    public void scheduleShow() {
        // The check runs when posting, not when showLayer runs, so several calls within the 500 ms
        // window each ask the mask to show.
        if (!visible && !TextUtils.isEmpty(floatLayerUrl)) {
            this.postDelayed(() -> showLayer(), 500);
        }
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isPlaying) {
        super.onPlayStateChanged(player, isPlaying);

        scheduleShow();
    }

    @Override
    public void dismiss() {
        visible = false;
    }

    public void setFloatLayerUrl(String floatLayerUrl) {
        this.floatLayerUrl = floatLayerUrl;
        Log.error("", "float url:"+floatLayerUrl);
        scheduleShow();
    }

    @Override
    public void setMaskType(IPlayMask.MaskType type) {
        super.setMaskType(type);
        // A mask type change can resize this view; updateScale acts only if the width differs from
        // lastWidth.
        updateScale();
    }
}
