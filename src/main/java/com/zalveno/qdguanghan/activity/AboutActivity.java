package com.zalveno.qdguanghan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetAboutHtmlData;
import com.zalveno.appbase.prj.bmtv.protocol.GetAboutHtml;
import com.zalveno.qdguanghan.Config;
import com.zalveno.utils.AppUtils;

/**
 * 关于我们：the app's name and build details, and the about text from GetAboutHtml.
 */
public class AboutActivity extends ActivityBase implements IAppBaseCallback {
    private WebView webView;
    private AppBaseHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_app_info)).setText(AppUtils.getBuildVersionInfo(this));
        webView = (WebView) findViewById(R.id.about_webview);
        webView.setBackgroundColor(Color.TRANSPARENT);

        handler = new AppBaseHandler(this);
        new GetAboutHtml(this, Config.getInstance()).execute(handler);
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        GetAboutHtmlData data = (GetAboutHtmlData) protocol.getModel();
        webView.loadDataWithBaseURL(null, data.getHtml(), "text/html", "UTF-8", null);
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        Toast.makeText(this, R.string.data_error_tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        Toast.makeText(this, R.string.network_error_tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        handler.release();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "AboutActivity";
    }
}
