package com.zalveno.playerbase;

import android.view.Surface;
import android.view.SurfaceHolder;

public interface IPlayController {

    /**
     * 设置显示比例：
     * 1 为 4:3，
     * 2 为 2:1，
     * 3 为按视频比例适配，
     * 0 为原始比例
     */
    void setAspectRatio(int ratio);
    /**
     * Returns the mode last chosen, using the same codes as setAspectRatio. PlayActivityBase
     * resets it to 0 when playback completes.
     */
    int getAspectRatio();

    /**
     * 当前mediaplayer是否处于pause状态
     * @return true pause false play/stop
     */
    boolean isPaused();

    /**
     * 当前mediaplayer处于播放中还是停止中
     * @return true playing false stop
     */
    boolean isPlaying();

    /**
     * 是否循环播放
     * @param looping true 循环播放 false 不循环播放
     */
    void setLooping(boolean looping);

    /**
     * 设置页面是否全屏
     * @param fullscreen true 全屏 false 窗口显示
     */
    void setFullscreen(boolean fullscreen);

    void setSurface(Surface surface);
    /**
     * PlayActivityBase passes the holder when the surface is created and null when it is
     * destroyed.
     */
    void setSurfaceHolder(SurfaceHolder surfaceHolder);
    int getVideoWidth();
    int getVideoHeight();
    void addObserver(IPlayObserver playObserver);
    void removeObserver(IPlayObserver playObserver);

    /**
     * 设置开始播放
     */
    void play();

    /**
     * 设置停止播放
     */
    void stop();

    /**
     * 设置暂停播放
     */
    void pause();

    /**
     * 根据播放时间播放
     * @param msec 播放时间
     */
    void seekTo(int msec);
    IPlayInfo getPlayInfo();

    /**
     * 根据IPlayInfo打开Play处理
     * @param playInfo IPlayInfo
     */
    void open(IPlayInfo playInfo, boolean playWhenReady);

    /**
     * 退出、停止、释放播放页面
     */
    void exit();

    /**
     * 获取PlayController当前播放的IPlayInfo
     * @return IPlayInfo
     */
    IPlayInfo getCurrentPlayInfo();
    /**
     * Hook for prepare completion. The overrider is handed the follow-up step as a Runnable.
     */
    void setPrepareComplateOverrider(PrepareComplateOverrider prepareComplateOverrider);
    public interface PrepareComplateOverrider {
        void onPrepareComplete(Runnable action);
    }
}
