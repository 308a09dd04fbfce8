/*
 * Splash screen that runs a protocol chain and then opens MainActivity. Registration, token and
 * login run in turn, each started from onProtocolSucceed through the shared protocolHandler, and a
 * finished login requests the ad list. An image ad is downloaded off the main thread and shown
 * with a countdown, while a video ad has its play URL fetched and is played to its end. With no
 * usable ad, or on any protocol failure, the spinning logo is shown and entry is delayed. Every
 * route ends in goToMain, either directly or through DELAY_MAIN messages on mainHandler, gated by
 * the paused, countDownRunning and loginDone flags and by per-channel checks.
 */
package com.zalveno.qdguanghan.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.model.TVGetTokenData;
import com.zalveno.appbase.prj.bmtv.model.TVLoginData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.appbase.prj.bmtv.protocol.GetADs;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.appbase.prj.bmtv.protocol.TVGetToken;
import com.zalveno.appbase.prj.bmtv.protocol.TVLogin;
import com.zalveno.appbase.prj.bmtv.protocol.TVRegistration;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.volley.AppBaseRetryPolicy;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.oem.OEMManager;
import com.zalveno.qdguanghan.BuildConfig;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.CustomVideoView;
import com.zalveno.tools.IQiYiSdkTools;
import com.zalveno.tools.SpecialKeyListener;
import com.zalveno.tools.glide.GlideApp;
import com.zalveno.tvui.widget.CountDownView;

import java.io.File;
import java.util.List;

import net.wellenia.tools.AutoLocationManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadingActivity extends ActivityBase implements IAppBaseCallback {

    private final String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Message code that asks the handler to enter MainActivity; because it is usually sent
     * delayed, removeMessages(DELAY_MAIN) cancels a pending entry.
     */
    protected static final int DELAY_MAIN = 1;//延时再进入首页
    /**
     * Carries the decoded ad Bitmap in msg.obj from the download thread to the main thread.
     */
    private static final int MSG_SHOW_IMAGE_AD = 2;
    /**
     * Its arg1 decides the outcome: zero, or a build that skips login checks, starts registration,
     * and any other value shows the not-logged-in tip and closes the screen.
     */
    private static final int MSG_REG_SUCCESS = 3;

    /**
     * Set in onPause and cleared in onResume; while set, DELAY_MAIN messages are dropped rather
     * than deferred, and a finished image download is not handed over.
     */
    private boolean paused = false;
    /**
     * Set by the home-key listener so that onStop also drops the queued entry and image messages.
     */
    private boolean homePressed = false;
    /**
     * Only consulted on the ZNDS channel: until a CHECK_AD event clears it, fetched ads are held
     * in adsData instead of shown, and image ads are not downloaded.
     */
    private boolean adCheckPending = true;
    /**
     * How many more 5-second waits DELAY_MAIN may add on the IQIYI channel; with 3 retries, entry
     * comes at most about 15 seconds after the first message.
     */
    private int remainingRetries = 3;//针对爱奇艺
    private AppBaseHandler protocolHandler;//用于加载协议数据
    private GetADsData.Content imageAd;//启动页的图片广告
    private GetADsData.Content videoAd;//启动页的视频广告
    /**
     * Ad list kept on the ZNDS channel so that showAds can still run when CHECK_AD arrives after
     * the ads.
     */
    private GetADsData adsData;

    private CustomVideoView videoView;
    private ImageView circleImage;
    private ImageView adImage;
    private RelativeLayout startLayout;
    private View defaultLogoLayout;
    private FrameLayout defaultLogo;
    private SpecialKeyListener homeKeyListener;

    private ObjectAnimator rotationAnimator;//圆形图片旋转动画
    private static final int DELAY_AD_SHOWN = 2000;//进入首页前的延时

    /**
     * True from showCountDown until the countdown finishes; it makes JSYD DELAY_MAIN messages wait
     * and, before login, blocks goToMain.
     */
    private boolean countDownRunning = false;
    /**
     * Set once TVLogin succeeds; together with countDownRunning it decides whether goToMain may
     * proceed.
     */
    private boolean loginDone = false;



    /**
     * Runs on the main thread, so UI changes from the download thread and all entry decisions pass
     * through here one at a time.
     */
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_IMAGE_AD:
                    //图片广告控件展示
                    adImage.setVisibility(View.VISIBLE);
                    adImage.setImageBitmap((Bitmap) msg.obj);
                    //必须清除掉
                    mainHandler.removeMessages(DELAY_MAIN);
                    showCountDown();
                    break;
                case DELAY_MAIN:
                    if (!paused) {
                        switch (Config.getInstance().getChannel()) {
                            case CHANNEL_JSYD:
                                // On JSYD the running countdown owns the entry, so this message is
                                // ignored.
                                if (countDownRunning) return;
                                break;
                            case CHANNEL_IQIYI:
                                // On IQIYI, entry waits 5 seconds more while the SDK is not
                                // initialized or home data is not ready. For example, with 3
                                // retries left and the data never ready, entry happens on the
                                // fourth DELAY_MAIN, about 15 seconds after the first one.
                                if (remainingRetries > 0 && (!IQiYiSdkTools.getInstance().isInitialized()
                                        || !HomeDataKeeper.getInstance(getApplicationContext()).isDataReady())) {
                                    remainingRetries--;
                                    mainHandler.sendEmptyMessageDelayed(DELAY_MAIN, 5000);
                                    return;
                                }
                                break;
                        }
                        goToMain();
                    }
                    break;
                case MSG_REG_SUCCESS:
                    if (BuildConfig.SKIP_LOGIN_CHECK || msg.arg1 == 0) {
                        startRegistration();
                    } else {
                        showToast(R.string.tip_not_login);
                        finish();
                    }
                    break;
            }

        }
    };

    /**
     * Cancels the logo animation and clears the reference, so a later scheduleFallback starts a
     * fresh spinner; a second call does nothing.
     */
    private void stopRotation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.setTarget(null);
            rotationAnimator = null;
        }
    }

    /**
     * Receives EventBus string events only between onResume and onPause, while registered.
     * CHECK_AD releases held ads; TO_MAIN asks for entry through the same checks as a timed
     * DELAY_MAIN.
     */
    @Subscribe
    public void onEvent(String event) {
        switch (event) {
            case "CHECK_AD":
                onAdCheckReceived();
                break;
            case "TO_MAIN":
                mainHandler.sendEmptyMessage(DELAY_MAIN);
                break;
        }
    }

    /**
     * Either order of arrival ends in showAds: if the ads came first they are shown here,
     * otherwise the GetADs branch finds adCheckPending false and shows them itself.
     */
    private void onAdCheckReceived() {
        defaultLogo.setVisibility(View.VISIBLE);
        defaultLogoLayout.setVisibility(View.GONE);
        adCheckPending = false;
        if (adsData != null) showAds();
    }

    private void delayMainEntry(long delay) {
        mainHandler.sendEmptyMessageDelayed(DELAY_MAIN, delay);
    }

    private void clearHomeData() {
        // Empties the shared home-data store; it runs right after a login succeeds.
        HomeDataKeeper.getInstance(getApplicationContext()).clear();
    }

    //开始注册  获取token后登录
    private TVRegistration registrationProtocol;//注册

    /**
     * Starts the chain; the request is kept in a field so onDestroy can release it, and the SHARP
     * channel gets its own retry policy.
     */
    private void startRegistration() {
        registrationProtocol = new TVRegistration(getBaseContext(), Config.getInstance());
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_SHARP) {

            registrationProtocol.setRetryPolicy(new AppBaseRetryPolicy(5000, 2, 0f));
        }
        registrationProtocol.start(protocolHandler);
    }

    /**
     * The login result returns to onProtocolSucceed, which marks login done and requests the ads.
     */
    private void startLogin() {
        TVLogin protocol = new TVLogin(getBaseContext(), Config.getInstance());
        protocol.start(protocolHandler);
    }

    //按了HOME键
    private void initKeyListener() {
        homeKeyListener = new SpecialKeyListener(this);
        homeKeyListener.setOnHomeKeyPressListener(new SpecialKeyListener.OnHomeKeyPressListener() {
            @Override
            public void onHomePressed() {
                // A home press closes the splash without entering the app; homePressed then lets
                // onStop drop the queued messages.
                homePressed = true;
                finish();
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
    }

    //初始化View
    @SuppressWarnings("deprecation")
    private void initViews() {
        circleImage = (ImageView) findViewById(R.id.ig_circle);
        startLayout = (RelativeLayout) findViewById(R.id.rl_start);
        defaultLogo = (FrameLayout) findViewById(R.id.fl_defaultLogo);
        videoView = (CustomVideoView) findViewById(R.id.mvideoview);
        adImage = (ImageView) findViewById(R.id.iv_ad);

        defaultLogoLayout = findViewById(R.id.ll_defaultLogo);
        ImageView logoTextView = (ImageView) findViewById(R.id.logoText);
        ImageView splashView = (ImageView) findViewById(R.id.splash);

        // These channels hide the default logo layout from the start.
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_JSYD:
            case CHANNEL_SKYWORTH:
            case CHANNEL_TOGIC:
            case CHANNEL_GGXDS:
            case CHANNEL_BFGW:
            case CHANNEL_EJQ:
            case CHANNEL_JYG:
            case CHANNEL_NEWTV:
            case CHANNEL_GITV:
            case CHANNEL_HWSD:
            case CHANNEL_HBYDYH:
                defaultLogoLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    private void loadSplashImage(String imageUrl) {
        try {
            // Blocks until Glide has downloaded the file, so this method must run off the main
            // thread, as loadImageInBackground arranges.
            File file = GlideApp.with(getApplicationContext()).downloadOnly().load(imageUrl).submit().get();
            if (!paused) {
                Bitmap bitmap = CocosImageCache.getInstance().readFileToBitmap(file.getAbsolutePath());
                Message message = mainHandler.obtainMessage(MSG_SHOW_IMAGE_AD);
                message.obj = bitmap;
                mainHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //视频播放完成 跳转
    private void onVideoFinished(MediaPlayer mp) {
        Log.error("TAG", "ontest:onCompletion ");
        // Removes any queued entry so that it cannot fire again after this one.
        mainHandler.removeMessages(DELAY_MAIN);
        goToMain();
    }


    private void loadImageInBackground(final String imageUrl) {
        new Thread(() -> loadSplashImage(imageUrl)).start();

    }

    private void showImageAd(String url) {
        startLayout.setVisibility(View.INVISIBLE);
        // On ZNDS the image is only downloaded once CHECK_AD has cleared adCheckPending. Entry is
        // scheduled after DELAY_AD_SHOWN either way, and an image that arrives in time replaces
        // that entry with the countdown.
        if (!(Config.getInstance().getChannel() == ChannelEnum.CHANNEL_ZNDS && adCheckPending)) {
            loadImageInBackground(url);
        }
        delayMainEntry(DELAY_AD_SHOWN);
    }

    /**
     * Picks an ad from the stored adsData, which only the ZNDS branch fills. The first type 55
     * entry with a non-empty image URL, or the first type 56 entry, wins, and a type 55 entry with
     * an empty URL is passed over. For example, contents [55 with an empty URL, 56] fetch the
     * video play URL.
     */
    private void showAds() {
        if (adsData == null) return;
        List<GetADsData.Content> listContent = adsData.getContents();
        for (GetADsData.Content content : listContent) {

            if ("55".equals(content.getType())) {//图片广告
                imageAd = content;
                if (imageAd.getImageUrl() != null
                        && !imageAd.getImageUrl().equals("")) {
                    showImageAd(imageAd.getImageUrl());
                    return;
                }
            }

            if ("56".equals(content.getType())) {
                videoAd = content;//视频广告
                String contentTVCode = videoAd.getContentTVCode();
                GetContentTVPlayUrl protocol = new GetContentTVPlayUrl(getBaseContext(), Config
                        .getInstance());
                protocol.setContentTVCode(contentTVCode);
                protocol.start(protocolHandler);
                return;
            }
        }
        scheduleFallback();
    }

    /**
     * Used for empty ad lists and for every protocol failure; the null check keeps a running
     * spinner from being restarted. ZNDS has no break, so after hiding the logo it also takes the
     * default 2-second entry.
     */
    private void scheduleFallback() {
        if (rotationAnimator == null) {//动画
            startLogoRotation();
        }
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_JSYD:
                // JSYD enters the home screen when the countdown finishes.
                showCountDown();
                break;
            case CHANNEL_ZNDS:
                defaultLogo.setVisibility(View.INVISIBLE);
            default:
                delayMainEntry(DELAY_AD_SHOWN);
        }
    }

    //显示视频广告
    private void playVideoAd(String videoUrl) {
        // Completion enters the main screen, and this path schedules no DELAY_MAIN, so the video's
        // length decides how long the splash stays.
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnCompletionListener(mp -> onVideoFinished(mp));
        videoView.start();
    }


    private CountDownView mCountDownView;

    /**
     * Keeps the view in mCountDownView so onStop can stop it. onFinish clears countDownRunning
     * before calling goToMain, so the flag check there never blocks it.
     */
    private void showCountDown() {
        countDownRunning = true;
        mCountDownView = (CountDownView) findViewById(R.id.countDownView);
        mCountDownView.setVisibility(View.VISIBLE);
        mCountDownView.setOnCountDownListener(new CountDownView.OnCountDownListener() {
            @Override
            public void onFinish() {
                countDownRunning = false;
                // Enters after a failed chain too, as the other channels' fallback does.
                goToMain();
            }

            @Override
            public void start() {
            }
        });

        mCountDownView.startCountDown();
    }


    /**
     * Ad choice for channels other than ZNDS, using the same rules as showAds; hasAd stays false
     * only when no entry qualifies, and that case falls back to the spinner and delayed entry.
     */
    private void handleAdData(GetADsData data) {
        List<GetADsData.Content> listContent = data.getContents();
        boolean hasAd = false;
        for (GetADsData.Content content : listContent) {
            if ("55".equals(content.getType())) {//图片广告
                imageAd = content;
                if (imageAd.getImageUrl() != null
                        && !imageAd.getImageUrl().equals("")) {
                    hasAd = true;
                    showImageAd(imageAd.getImageUrl());
                    break;
                }
            }

            if ("56".equals(content.getType())) {//视频广告
                videoAd = content;
                String contentTVCode = videoAd.getContentTVCode();
                GetContentTVPlayUrl protocol = new GetContentTVPlayUrl(getBaseContext(),
                        Config.getInstance());
                protocol.setContentTVCode(contentTVCode);
                protocol.start(protocolHandler);
                hasAd = true;
                break;
            }
        }
        if (!hasAd) {
            scheduleFallback();
        }
    }

    //圆图的旋转动画
    private void startLogoRotation() {

        // Turns from 0 to -360 degrees, counter-clockwise, once every 1100 ms at constant speed;
        // repeat count -1 loops it until stopRotation.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation", 0, -360);
        rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(circleImage, rotate).setDuration(1100);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        rotationAnimator.setInterpolator(linearInterpolator);
        rotationAnimator.setRepeatCount(-1);//无限循环
        rotationAnimator.start();
        // Also brings back the start layout that showImageAd hides.
        defaultLogo.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.VISIBLE);
    }

    private void goToMain() {
        // Before login, a running countdown holds entry back; after login, or once onFinish has
        // cleared the flag, entry goes ahead and finish() removes the splash.
        if(countDownRunning && !loginDone) return;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    /*
     * Start of methods to implement IAppBaseCallback
     */

    @Override
    public void onHttpFailed(IProtocol protocol) {
        Log.error(TAG, "onHttpFailed");
        // A network failure still leads to the fallback entry, and the home-data store is told
        // that the network failed.
        scheduleFallback();
        HomeDataKeeper.getInstance(getApplicationContext()).setNetworkFailed(true);
        Toast.makeText(this, R.string.network_timeout_tips, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        Log.error(TAG, "onProtocolFailed");
        scheduleFallback();
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        // Dispatches on the protocol type, so each success starts the next step: registration,
        // then token, then login, then ads, then the image or video. The "1" values put in
        // DataManager record that a step has finished.
        Log.debug(TAG, "onProtocolSucceed..." + protocol.getClass().getSimpleName());
        if (protocol instanceof TVRegistration) {
            AutoLocationManager.getInstance().updateLocation();
            DataManager.getInstance().put(TVRegistrationData.class.getName(), "1");
            TVGetToken getToken = new TVGetToken(getBaseContext(), Config.getInstance());
            getToken.start(protocolHandler);
        } else if (protocol instanceof TVGetToken) {
            DataManager.getInstance().put(TVGetTokenData.class.getName(), "1");
            startLogin();
        } else if (protocol instanceof GetContentTVPlayUrl) {
            GetContentTVPlayUrlData data = (GetContentTVPlayUrlData) protocol.getData();
            String videoUrl = data.getPlayInfo().getUrl();
            playVideoAd(videoUrl);
        } else if (protocol instanceof GetADs) {
            // The raw ad data is stored before the channel choice, so the stored copy exists on
            // every channel.
            DataManager.getInstance().put(GetADsData.class.getName(), protocol.getData());
            GetADsData data = (GetADsData) protocol.getData();
            switch (Config.getInstance().getChannel()) {
                case CHANNEL_ZNDS:
                    adsData = data;
                    if (!adCheckPending) {
                        showAds();
                    }
                    break;
                default:
                    handleAdData(data);
            }
        } else if (protocol instanceof TVLogin) {
            DataManager.getInstance().put(TVLoginData.class.getName(), "1");
            loginDone = true;
            // Ads are only requested after login, so loginDone is already true whenever an ad
            // countdown starts.
            new GetADs(getBaseContext(), Config.getInstance()).start(protocolHandler);
            clearHomeData();
        }
    }

    /*
     * End of methods to implement IAppBaseCallback
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.error(TAG, "Activity:Load"+"onCreate");
        setContentView(R.layout.activity_loading);
        initKeyListener();
        initViews();
        // Must exist before onResume, which starts registration with it on every channel except
        // JSYD.
        protocolHandler = new AppBaseHandler(this);
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_ZNDS:
                // ZNDS starts no spinner here, and its ads appear only after a CHECK_AD event.
                OEMManager.invoke("SPLASH_AD", this, null);
                break;
            case CHANNEL_JSYD:
                // JSYD skips the registration in onResume: it registers here directly when login
                // checks are skipped, and otherwise first invokes FETCH_TOKEN.
                if (BuildConfig.SKIP_LOGIN_CHECK) {
                    startRegistration();//进行注册
                } else {
                    OEMManager.invoke("FETCH_TOKEN", "", new LoadingCallback(this));
                }
                break;
            default:
                startLogoRotation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.debug(TAG, "onDestroy...");

        // Pending messages are dropped so that no entry or bitmap is handled after destruction.
        mainHandler.removeMessages(DELAY_MAIN);
        mainHandler.removeMessages(MSG_SHOW_IMAGE_AD);

        if (registrationProtocol != null) {
            registrationProtocol.release();
            registrationProtocol = null;
        }
        protocolHandler.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Once unregistered, CHECK_AD or TO_MAIN events sent while paused are not received.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        homeKeyListener.stopListening();
        super.onStop();
        if (videoView.isPlaying()) videoView.stopPlayback();
        stopRotation();
        // Queued messages are only dropped after a home press; on other stops they stay queued.
        if (homePressed) {
            mainHandler.removeMessages(MSG_SHOW_IMAGE_AD);
            mainHandler.removeMessages(DELAY_MAIN);
        }
        if (mCountDownView != null)
            mCountDownView.stopCountDown();
    }


    @Override
    protected void onResume() {
        homeKeyListener.startListening();
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        paused = false;
        // Every resume on channels other than JSYD runs the whole registration chain again.
        if (Config.getInstance().getChannel() != ChannelEnum.CHANNEL_JSYD) {
            startRegistration();//进行注册
        }
    }

    @Override
    protected String getPageName() {
        return "LoadingActivity";
    }
}
