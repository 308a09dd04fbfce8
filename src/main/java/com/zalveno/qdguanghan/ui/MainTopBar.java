/*
 * Top bar with a clickable logo, which opens AboutActivity, and a search area, which opens
 * SearchActivity. On the jsyd channel, descendant focus is blocked, the button group is hidden and
 * a right-hand logo is shown. On other channels, the buttons are dimmed, a network icon is shown
 * and a connectivity receiver keeps that icon current. Both logos are loaded with Glide from ad
 * data cached in DataManager. The receiver is unregistered when the owning ActivityBase reports
 * destruction through the observer callbacks.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.activity.IActivityObserver;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.activity.AboutActivity;
import com.zalveno.qdguanghan.activity.ActivityBase;
import com.zalveno.qdguanghan.activity.SearchActivity;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.tools.glide.GlideApp;
import com.zalveno.tvui.widget.FocusRelativeLayout;

import net.wellenia.superutils.NetUtils;

public class MainTopBar extends FocusRelativeLayout implements View.OnClickListener, IActivityObserver {

    private ImageView netStatusImage;
    private BroadcastReceiver networkReceiver = null;
    private boolean isJsyd = false;
    private LinearLayout buttonGroup;

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_main_top_bar, this);
        setFocusable(false);
        // Only an ActivityBase context registers this view as an observer, and only then does
        // onActivityDestroy reach it to unregister the receiver.
        if (context instanceof ActivityBase) {
            ((ActivityBase)context).addActivityObserver(this);
        }
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusHighlightDrawable(0);
        setKeepFocus(false);

        LinearLayout searchLayout = (LinearLayout)findViewById(R.id.search_layout);
        searchLayout.setFocusable(true);
        searchLayout.setOnClickListener(this);

        buttonGroup = (LinearLayout) findViewById(R.id.button_group);
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_JSYD) {
            // Blocking descendant focus keeps every child from taking focus on this channel.
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            buttonGroup.setVisibility(View.GONE);
            loadRightLogo();
            isJsyd = true;
        } else {
            // The network image is looked up only on this branch, and updateNetworkStatus is only
            // called from code set up here.
            netStatusImage = (ImageView)findViewById(R.id.net_status_img);
            // Every child of the button group is drawn at half opacity.
            fadeButtons();
            updateNetworkStatus();
            registerNetworkReceiver();
        }

        loadLogo();
    }

    private void loadLogo() {
        ImageView imageView = (ImageView)findViewById(R.id.logo_img);
        // The click listener is attached before the data check, so the logo opens AboutActivity
        // even when no ad image loads.
        imageView.setOnClickListener(this);
        // Ad data is cached under its class name. If it is absent, or the looked-up entry has no
        // image URL, the image keeps whatever the layout gives it.
        GetADsData adsData = (GetADsData)DataManager.getInstance().getData(GetADsData.class.getName());
        if (adsData == null) {
            return;
        }
        GetADsData.Content content = adsData.getContent("60");
        if (content != null && !TextUtils.isEmpty(content.getImageUrl())) {
            try {
                GlideApp.with(getContext()).load(content.getImageUrl()).into(imageView);
            } catch (Exception exception) {
                exception.printStackTrace();;
            }
        }
    }

    private void loadRightLogo() {
        ImageView imageView = (ImageView)findViewById(R.id.rightLogo);
        imageView.setVisibility(View.VISIBLE);
        GetADsData adsData = (GetADsData)DataManager.getInstance().getData(GetADsData.class.getName());
        if (adsData == null) {
            return;
        }
        GetADsData.Content content = adsData.getContent("53");
        if (content != null && !TextUtils.isEmpty(content.getImageUrl())) {
            try {
                GlideApp.with(getContext()).load(content.getImageUrl()).into(imageView);
            } catch (Exception exception) {
                exception.printStackTrace();;
            }
        }
    }

    private void registerNetworkReceiver() {
        // This guard stops a second registration of the receiver while one is active.
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkStatus();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on this view's context, and unregisterNetworkReceiver removes
        // it from the same context.
        getContext().registerReceiver(networkReceiver, filter);
    }

    private void fadeButtons() {
        for (int i = 0; i < buttonGroup.getChildCount(); i++) {
            View view = buttonGroup.getChildAt(i);
            view.setAlpha(0.5f);
        }
    }

    // NetUtils reports 0 for wifi and 1 for wired connections
    private void updateNetworkStatus() {
        // The network type is read again for the second test. Any value other than the two handled
        // ones shows the disconnected icon.
        if (NetUtils.getNetworkType() == 0) {
            netStatusImage.setImageResource(R.drawable.newui_wifi_connected);
        } else if (NetUtils.getNetworkType() == 1) {
            netStatusImage.setImageResource(R.drawable.newui_local_connected);
        } else {
            netStatusImage.setImageResource(R.drawable.newui_wifi_disconnect);
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver == null) {
            return;
        }
        getContext().unregisterReceiver(networkReceiver);
        // Clearing the field lets the null guards skip a repeated unregister and allow a later
        // register.
        networkReceiver = null;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {
        unregisterNetworkReceiver();
    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    /**
     * MainLinearLayout reads this flag to decide where upward focus stays when leaving the top
     * bar.
     */
    public boolean isJsydChannel() {
        return isJsyd;
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.search_layout:
                intent = new Intent(getContext(), SearchActivity.class);
                break;
            case R.id.logo_img:
                intent = new Intent(getContext(), AboutActivity.class);
                break;
        }
        // Clicks from views with any other id start no activity.
        if(null != intent) {
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {

    }

    @Override
    public void onActivityStop(Activity activity) {

    }

}
