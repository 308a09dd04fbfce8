/*
 * Bottom-aligned live-ad overlay that requests ad data when constructed and, on success, loads the
 * image for a fixed content key into its image view with Glide. Showing and hiding go through the
 * play mask. refresh schedules a self-hide after 90 s, dismiss cancels that pending hide,
 * rescheduleShow cancels it and shows the view again after 500 ms, and a reset hides it. Failed
 * requests are only logged.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.protocol.GetADs;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class PlayLiveADView extends PlayMaskChildBase {

    private ImageView adImageView;

    /**
     * Kept in fields so the same instances can be passed to removeCallbacks; a fresh lambda would
     * not match the one already posted.
     */
    private Runnable hideRunnable = () -> hideSelf();// 隐藏自身
    private Runnable showRunnable = () -> showSelf();// 显示自身

    private AppBaseHandler adHandler = new AppBaseHandler(new IAppBaseCallback() {
        @Override
        public void onHttpFailed(IProtocol protocol) {
            Log.error("DBG","PlayLiveADView() onHttpFailed()...");
        }

        @Override
        public void onProtocolFailed(IProtocol protocol) {
            Log.error("DBG","PlayLiveADView() onProtocolFailed()...");
        }

        @Override
        public void onProtocolSucceed(IProtocol protocol) {
            Log.error("DBG","PlayLiveADView() onProtocolSucceed()...");
            // Missing data, no entry for the key, or an empty image URL all leave the image view
            // unchanged.
            GetADsData protoData = (GetADsData)protocol.getData();
            if(protoData != null){
                GetADsData.Content content = protoData.getContent("57");
                Log.error("DBG","PlayLiveADView() onProtocolSucceed() content: "+content);
                if(content != null){
                    String imageUrl = content.getImageUrl();
                    if(!TextUtils.isEmpty(imageUrl)){
                        Glide.with(getContext())
                                .load(imageUrl)
                                .into(adImageView);

                    }
                }
            }
        }
    });

    public PlayLiveADView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_play_live_ad_view, this);

        setFocusable(false);
        setFocusableInTouchMode(false);

        // Fired once per instance from the constructor; results arrive through adHandler.
        new GetADs(getContext(), Config.getInstance()).execute(adHandler);

        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        adImageView = (ImageView) findViewById(R.id.play_live_ad_image_view);

        // Fully transparent, so only the ad image covers the video.
        setBackgroundColor(0x00000000);
    }

    private void hideSelf(){
        getPlayMask().hideChild(getId()); // 隐藏自身
    }

    private void showSelf(){
        // Skipped when already visible, so a repeated rescheduleShow does not ask the mask to show
        // it twice.
        if (this.getVisibility() != View.VISIBLE) {
            getPlayMask().showChild(getId()); // 显示自身
        }
    }

    @Override
    public void dismiss() {
        removeCallbacks(hideRunnable);
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void refresh() {
        postDelayed(hideRunnable, 90000); // 隐藏自身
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
    public boolean isLocked() {
        return false;
    }

    @Override
    public void onReset() {
        super.onReset();
        // Posted rather than called directly, so the hide runs on a later turn of the UI thread's
        // message queue.
        post(()->hideOnReset());
    }

    private void hideOnReset() {
        getPlayMask().hideChild(getId());
    }

    @Override
    public void onPlayStart(IExtMediaPlayer player) {
        super.onPlayStart(player);
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer player, boolean isLive) {
        super.onPlayStateChanged(player, isLive);
    }

    /**
     * Cancelling the pending 90 s hide first keeps an earlier refresh from hiding the view soon
     * after it reappears.
     */
    public void rescheduleShow() {
        removeCallbacks(hideRunnable);
        postDelayed(showRunnable, 500);
    }
}
