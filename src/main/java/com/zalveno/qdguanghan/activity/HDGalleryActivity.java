/*
 * Runs a cocos2d-x picture gallery for one menu: it fetches the menu's content list, writes a
 * config.json that describes the pictures, hands it to the native side through CocosJni, and lays
 * an HDGalleryLayout list over the GL surface. Remote-control keys change currentPosition, and
 * cocosHandler debounces and orders the follow-up work: position updates after 300 ms,
 * auto-advance, hiding the list after 4 s, and pushing freshly downloaded large images. Large
 * images are downloaded with Volley into CocosImageCache, and the native side asks for file names
 * through the show listener. Position-change and preload messages compare their position with
 * currentPosition and are dropped when it has moved on.
 */
package com.zalveno.qdguanghan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.utils.Log;
import com.zalveno.cocos.CocosImageCache;
import com.zalveno.cocos.CocosJni;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.adapter.HDGalleryAdapter;
import com.zalveno.qdguanghan.ui.HDGalleryLayout;
import com.zalveno.tools.volley.FileStreamRequest;
import com.zalveno.utils.TongJi;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.wellenia.ui.MyToast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONArray;
import org.json.JSONObject;

public class HDGalleryActivity extends Cocos2dxActivity implements
        IAppBaseCallback {
    private HDGalleryLayout galleryLayout;
    private HDGalleryAdapter galleryAdapter;
    /**
     * Written by the native onShow callback, by list selection and by left/right keys; it is the
     * position that delayed messages are checked against.
     */
    private int currentPosition = 0;
    /**
     * Set when the list is opened with the down key; it makes the next sendPositionChange return
     * early once, then resets itself.
     */
    private boolean suppressSelection = false;
    private String menuId;
    private RequestQueue requestQueue;
    private GetContentListData contentListData;
    private AppBaseHandler appHandler;
    /**
     * Stays false until the native side reports its first shown picture; until then most keys go
     * straight to the default handling.
     */
    private boolean cocosReady = false;

    /**
     * Set by the first back press and cleared by exitTimer after 2 s, so only a second press
     * within that time finishes the activity.
     */
    private boolean exitConfirmed = false;
    private Timer exitTimer;

    private boolean wasPaused = false;

    private void addGalleryLayout() {
        // The overlay is added full-size to the ResizeLayout that contains the GL surface view, so
        // it draws over the cocos scene.
        ResizeLayout layout = (ResizeLayout) this.getGLSurfaceView().getParent();
        galleryLayout = new HDGalleryLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layout.addView(galleryLayout, params);

        // The adapter and the native listener must exist before fetchContentList, because
        // onProtocolSucceed and getPicFileName both read galleryAdapter.
        setupAdapter();
        setupCocosListener();
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    private Random random = new Random();

    private void buildCocosConfig() {
        Log.debug("HDGalleryActivity", "buildCocosJson");

        JSONObject root = new JSONObject();

        try {
            root.put("mode", 1);
            root.put("trans", 1.8f);
            root.put("delay", 10f);
            root.put("blurRadius", 10f);
            root.put("blurSimple", 20f);

            JSONArray pics = new JSONArray();

            List<GetContentListData.Content> contents = contentListData.getContents();

            for (int i = 0; i < contents.size(); i++) {
                JSONObject pic = new JSONObject();

                // Each picture is named by the cache file name of its small image URL.
                pic.put("name",
                        CocosImageCache.getFileName(contents.get(i).getSmallImageUrl()));
                pic.put("duration", 5f);
                // nextInt() can be negative, so the remainder lies in -29..29 and abs maps it to
                // 0..29; e.g. -47 % 30 = -17, which gives 17.
                pic.put("anim", Math.abs(random.nextInt() % 30));

                pics.put(pic);
            }

            root.put("pics", pics);

            // A failed file write is only logged, and the native calls below still run; an
            // exception while building the JSON skips everything up to the final log line.
            try {
                File configFile = new File(getFilesDir().getAbsolutePath()
                        + "/config.json");

                configFile.createNewFile();

                // FileWriter truncates an existing config.json, so createNewFile returning false
                // for an existing file does no harm.
                FileWriter writer = new FileWriter(configFile);
                writer.write(root.toString());
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            CocosJni.invokeAction(1,
                    getFilesDir().getAbsolutePath());
            CocosJni.invokeAction(1, getFilesDir()
                    .getAbsolutePath() + "/cocos");

            // The progress view is hidden after a fixed 3 s, whatever the native side is doing.
            galleryLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 3000);

            // The native side is told to load config.json only 20 ms later, after the file has
            // already been written above.
            cocosHandler.sendEmptyMessageDelayed(MSG_INIT_CONFIG, 20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.debug("HDGalleryActivity", "buildCocosJson...over");
    }

    private void cancelExitTimer() {
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }

    private void preloadImage(final int position) {
        // 如果已经有缓存文件，就不预加载了
        GetContentListData.Content content = galleryAdapter.getContent(position);

        if (CocosImageCache.getInstance()
                .isImageFileValid(content.getLargeImageUrl())) {
            Log.debug("HDGalleryActivity", "already exist :" + content.getLargeImageUrl());
            return;
        }

        FileStreamRequest request = new FileStreamRequest(content.getLargeImageUrl(),
                position + "", new FileStreamRequest.ListenerEx() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onSuccess(String fileName, String userTag) {
                int pos = Integer.parseInt(userTag);

                // 尽快更新cocos显示
                if (currentPosition == pos) {
                    cocosHandler.removeMessages(MSG_PRELOAD_SUCCESS);
                    Message msg = cocosHandler
                            .obtainMessage(MSG_PRELOAD_SUCCESS);
                    msg.arg1 = pos;
                    msg.obj = fileName;
                    cocosHandler.sendMessage(msg);
                }
            }
        });

        requestQueue.add(request);
    }

    private static final int MSG_AUTO_ADVANCE = 10;
    private static final int MSG_POSITION_CHANGED = 11;
    private static final int MSG_PRELOAD_SUCCESS = 12;
    private static final int MSG_INIT_CONFIG = 13;
    private static final int MSG_HIDE_LIST = 15;

    @SuppressLint("HandlerLeak")
    private Handler cocosHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.debug("HDGalleryActivity", "on cocos message:" + msg.what);
            switch (msg.what) {
                // 自动翻页
                case MSG_AUTO_ADVANCE:
                    CocosJni.invokeAction(5, "");
                    break;
                // 切换位置
                case MSG_POSITION_CHANGED:
                    // By the time this 300 ms debounced message arrives, currentPosition may have
                    // changed again (e.g. through onShow); in that case it is skipped, and the
                    // newer position has its own message.
                    if (currentPosition == msg.arg1) {
                        sendPositionChange(currentPosition);
                        preloadImage(currentPosition);
                        galleryLayout.selectPosition(currentPosition);
                    } else {
                        Log.debug("HDGalleryActivity", "skip position:" + msg.arg1);
                    }
                    break;
                // 预加载完成，更新资源
                case MSG_PRELOAD_SUCCESS:
                    if (currentPosition == msg.arg1) {
                        try {
                            JSONObject json = new JSONObject();

                            json.put("name", msg.obj);
                            json.put("position", msg.arg1);

                            CocosJni.invokeAction(6,
                                    json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // 初始化配置
                case MSG_INIT_CONFIG:
                    CocosJni.invokeAction(0,
                            "config.json");
                    break;
                // 隐藏list
                case MSG_HIDE_LIST:
                    if (galleryLayout.isListLayoutVisible()) {
                        galleryLayout
                                .setListLayoutVisible(FrameLayout.INVISIBLE);
                        // Once the list is hidden, auto-advance resumes after 3 s.
                        scheduleAutoAdvance(3);
                    }
                    break;
            }
        }
    }

    ;

    private void fetchContentList() {
        Log.debug("HDGalleryActivity", "onCreate");

        GetContentList protocol = new GetContentList(
                Cocos2dxActivity.getContext(), Config.getInstance());

        protocol.setMenuId(menuId);
        protocol.setIncludeChildren(true);
        // Requests up to 100 items including child menus; the result returns through appHandler to
        // onProtocolSucceed or one of the failure callbacks.
        protocol.setPageSize(100);

        protocol.execute(appHandler);

    }

    private void setupAdapter() {
        galleryAdapter = new HDGalleryAdapter();
        galleryLayout.setAdapter(galleryAdapter);

        galleryAdapter.setOnItemClickListener((v, position) -> onItemClick(v, position));
        galleryAdapter.setOnItemSelectedListener((v, position) -> onItemSelect(v, position));
    }

    private void setupCocosListener() {
        CocosJni.setShowListener(new CocosJni.ImageShowListener() {
            @Override
            public String getPicFileName(int position) {
                GetContentListData.Content content = galleryAdapter.getContent(position);
                String url = content.getLargeImageUrl();
                String blurUrl = content.getSmallImageUrl();
                String fileName = null;
                CocosImageCache cache = CocosImageCache.getInstance();

                // Returns the large image's file name if cached, else the small image's file name
                // with ".cocos_blur" appended, else "cocos_default.jpg.cocos_blur"; e.g. with only
                // the small image cached, it returns that file name plus ".cocos_blur".
                if (cache.isImageFileValid(url)) {
                    fileName = CocosImageCache.getFileName(url);
                } else if (cache.isImageFileValid(blurUrl)) {
                    fileName = CocosImageCache.getFileName(blurUrl)
                            + ".cocos_blur";
                } else {
                    fileName = "cocos_default.jpg.cocos_blur";
                }

                Log.debug("HDGalleryActivity", "getPicFileName:" + fileName
                        + " position:" + position);

                return fileName;
            }

            private void updateCurrentPosition() {
                galleryLayout.selectPosition(currentPosition);
            }

            @Override
            public void onShow(String position) {
                Log.debug("HDGalleryActivity", "position:" + position);
                cocosReady = true;
                // The native side reports the shown position as a string; a value that is not a
                // number would throw here.
                currentPosition = Integer.parseInt(position);

                preloadImage(currentPosition);

                // Selecting in the list is posted to the view so that it runs on the UI thread.
                galleryLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        updateCurrentPosition();
                    }
                });
            }
        });
    }

    private void sendPositionChange(int position) {
        // 更新被取消
        if (suppressSelection) {
            suppressSelection = false;

            return;
        }

        GetContentListData.Content content;

        try {
            content = galleryAdapter.getContent(position);

            JSONObject json = new JSONObject();

            // The native side receives the small image's file name and the position as JSON.
            json.put("name", CocosImageCache.getFileName(content.getSmallImageUrl()));
            json.put("position", position);

            CocosJni.invokeAction(8,
                    json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        galleryLayout.setProgressVisiable(FrameLayout.INVISIBLE);
    }

    private void onItemClick(View v, int position) {
        onItemConfirm(position);
    }

    private void onItemSelect(View v, int position) {
        Log.debug("HDGalleryActivity", "select position:" + position);
        // currentPosition is updated at once, while the native side is told only after the 300 ms
        // debounce.
        currentPosition = position;
        scheduleSelection(position);
    }

    private void openDetail(int position) {
        ContentBase item;
        item = galleryAdapter.getContent(position);

        Intent intent = new Intent();
        intent.setClass(this, ShopDetailActivityV2.class);
        intent.putExtra("contentid", item.getId());

        startActivity(intent);
    }

    private void onItemConfirm(int position) {
        // Pending auto-advance is cancelled before leaving for the detail screen.
        cocosHandler.removeMessages(MSG_AUTO_ADVANCE);
        CocosJni.invokeAction(3, "");
        openDetail(position);
    }

    void scheduleSelection(int position) {
        // Removing the pending message first means quick repeated moves within 300 ms send only
        // the last position.
        cocosHandler.removeMessages(MSG_POSITION_CHANGED);
        Message msgChange = cocosHandler.obtainMessage(MSG_POSITION_CHANGED);

        msgChange.arg1 = position;

        cocosHandler.sendMessageDelayed(msgChange, 300);
    }

    void scheduleAutoAdvance(int deplay) {
        // The delay is given in seconds; e.g. 3 becomes 3000 ms, and any earlier pending advance
        // is replaced.
        cocosHandler.removeMessages(MSG_AUTO_ADVANCE);
        cocosHandler.sendEmptyMessageDelayed(MSG_AUTO_ADVANCE, deplay * 1000);
    }

    void scheduleListHide() {
        // The list is hidden 4 s after the last key that reached this call, since each call
        // restarts the countdown.
        cocosHandler.removeMessages(MSG_HIDE_LIST);
        cocosHandler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 4000);
    }

    @Override
    public void onHttpFailed(IProtocol iProtocol) {
        showToast("网络错误！");
    }

    @Override
    public void onProtocolFailed(IProtocol iProtocol) {
        showToast("获取网络数据错误！");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean keyDown=event.getAction()==KeyEvent.ACTION_DOWN;
        boolean keyUp=event.getAction()==KeyEvent.ACTION_UP;

        // Confirm keys act on key up and work even before cocosReady is set, opening the detail
        // for currentPosition.
        if ((keyUp) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER //遥控器 中心按钮
                || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A //游戏手柄 A按钮
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { // 键盘 回车键
            onItemConfirm(currentPosition);

            return true;
        }
        else if (keyDown && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (galleryLayout.isListLayoutVisible()) {
                galleryLayout
                        .setListLayoutVisible(FrameLayout.INVISIBLE);
            } else {
                switch (Config.getInstance().getChannel()) {
                    case CHANNEL_JSYD:
                    case CHANNEL_BFGW:
                        // 这些渠道没有退出确认，直接退出
                        exitConfirmed = true;
                        break;
                }
                if (exitConfirmed) {
                    HDGalleryActivity.this.finish();
                } else {
                    exitConfirmed = true;
                    MyToast toast = new MyToast(HDGalleryActivity.this);
                    toast.showMessage("再按一次退出播放");
                    cancelExitTimer();
                    exitTimer = new Timer();
                    // The reset runs on the Timer's own thread 2000 ms later, clearing the flag so
                    // the next back press asks again.
                    exitTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            exitConfirmed = false;
                        }
                    }, 2000);
                }
            }

            return true;
        }

        // 收到第一个cocos通知之前，不处理按键
        if (!cocosReady || !keyDown) {
            return super.dispatchKeyEvent(event);
        }

        // Every key down that gets this far restarts the 4 s list-hide countdown.
        scheduleListHide();

        if (galleryLayout.isListLayoutVisible()) {
            return galleryLayout.getListView().dispatchKeyEvent(
                    event);
        } else {
            boolean processed = false;
            int newCurrentPosition = currentPosition;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (currentPosition > 0) {
                        processed = true;
                        newCurrentPosition--;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moves stop at both ends; e.g. with 5 items at position 4, right is not
                    // handled here and falls through to the default handling.
                    if (currentPosition < (galleryAdapter.getCount() - 1)) {
                        processed = true;
                        newCurrentPosition++;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The down key opens the list on the current item and keeps the next position
                    // update from reaching the native side.
                    suppressSelection = true;
                    galleryAdapter.setSelectedPosition(currentPosition);
                    cocosHandler.removeMessages(MSG_HIDE_LIST);
                    // 0 is View.VISIBLE.
                    galleryLayout.setListLayoutVisible(0);
                    CocosJni.invokeAction(3, "");
                    scheduleListHide();

                    // 不传送给cocos
                    return true;
            }

            if (processed) {
                currentPosition = newCurrentPosition;
                scheduleSelection(currentPosition);
                // After a manual move, auto-advance waits 10 s instead of 3.
                scheduleAutoAdvance(10);
            }

            if (processed) {
                return true;
            }

            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // requestQueue is created in onCreate before the early finish for menu "0", so it is never
        // null here.
        requestQueue.stop();

        CocosJni.invokeAction(3, "finish");
    }

    @Override
    public void onProtocolSucceed(IProtocol iProtocol) {
        Log.debug("HDGalleryActivity", "onProtocolSucceed");

        if (iProtocol instanceof GetContentList) {
            contentListData = (GetContentListData) iProtocol
                    .getData();

            // The adapter is filled before the config is built, because the native side then asks
            // getPicFileName for positions that read the adapter.
            galleryAdapter.setContents(contentListData.getContents());
            galleryAdapter.notifyDataSetChanged();
            buildCocosConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug("HDGalleryActivity", "onCreate");

        appHandler = new AppBaseHandler(this);

        CocosImageCache.getInstance().init(this);
        // The image cache is initialised and cleared before any request or lookup uses it.
        CocosImageCache.getInstance().clearLocalCache();

        requestQueue = Volley.newRequestQueue(this);
        requestQueue.start();

        Intent intent = getIntent();

        menuId = intent
                .getStringExtra("com.zalveno.qdguanghan.activity.MENU.ID");

        addGalleryLayout();

        // Menu id "0" finishes right after the overlay is added, and no content is requested.
        if (menuId.equals("0")) {
            finish();

            return;
        }

        fetchContentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelExitTimer();
        appHandler.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TongJi.onPause(this, "HDGalleryActivity");

        wasPaused = true;

        // Each pause sends action 3 to the native side.
        CocosJni.invokeAction(3, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TongJi.onResume(this, "HDGalleryActivity");

        // Auto-advance restarts after 3 s only when returning from a pause, not on the first
        // resume after onCreate.
        if (wasPaused) {
            scheduleAutoAdvance(3);
        }

        wasPaused = false;
    }

}
