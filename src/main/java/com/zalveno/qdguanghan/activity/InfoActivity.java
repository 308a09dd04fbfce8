/*
 * Shows a single page taken from the advertising data that DataManager has cached: the entry whose
 * id is "30" supplies the title and the URL to load into a transparent WebView. If the cached data
 * or that entry is missing, the page stays empty, and an empty URL leaves the WebView blank under
 * the title.
 */
package com.zalveno.qdguanghan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.qdguanghan.data.DataManager;
import com.umeng.umcrash.R;

public class InfoActivity extends ActivityBase {


    TextView titleView;
    WebView webView;
    GetADsData adsData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.boyile.flb.shop.R.layout.activity_info);
        loadInfo();
    }
    private void loadInfo(){
        titleView = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(com.boyile.flb.shop.R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Software rendering together with a transparent background and zero background alpha lets
        // the activity's own background show through the web content.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if(webView.getBackground() != null)
            webView.getBackground().setAlpha(0);

        // Only data already cached in DataManager is used; nothing is requested over the network
        // here.
        adsData = (GetADsData) DataManager.getInstance().getData(GetADsData.class.getName());
         if(adsData != null){
//            关于我们：activityId = 30 从广告列表中找到，没有则展示空界面。
             GetADsData.Content content = adsData.findContent("30");
             if(content != null){
                 titleView.setText(content.getTitle());
                 String url = content.getUrl();
                 if(!TextUtils.isEmpty(url))
                 webView.loadUrl(url);
             }
        }

    }
    @Override
    protected String getPageName() {
        return "InfoActivity";
    }

}
