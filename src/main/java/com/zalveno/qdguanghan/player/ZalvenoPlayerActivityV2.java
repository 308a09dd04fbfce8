/*
 * Plays video into a TextureView and can take over a controller and SurfaceTexture already held
 * globally by PlayViewBase. When a global texture exists at creation, reusedSurface is set: the
 * texture is attached to the view, and playFromIntent replays release and start events to the mask
 * children so they match the running playback. Otherwise playback starts only once a new texture
 * becomes available. The activity observes the controller itself, finishes on completion, and
 * replaces the parent's observer hooks with empty ones.
 */
package com.zalveno.qdguanghan.player;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayController;
import com.zalveno.playerbase.IPlayObserver;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.playerbase.PlayViewBase;
import com.zalveno.utils.TongJi;

public class ZalvenoPlayerActivityV2 extends ZalvenoPlayerActivity implements TextureView.SurfaceTextureListener, IPlayObserver {
    private FrameLayout rootLayout;
    private TextureView textureView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_player_v2;
    }

    /**
     * Prefers the global controller, so playback started elsewhere carries over.
     */
    @Override
    public IPlayController getPlayController() {
        if (PlayViewBase.getGlobalPlayController() != null) {
            return PlayViewBase.getGlobalPlayController();
        } else {
            return super.getPlayController();
        }
    }
    private boolean reusedSurface = false;
    /**
     * Registers this activity as observer and builds the mask. With a reused surface, each common
     * and particular mask child gets a stopped state, a release and a start, all with null
     * players.
     */
    @Override
    protected void playFromIntent(Intent intent) {
        getPlayController().addObserver(this);
        getMask().createView(getPlayController(), getPlayController().getPlayInfo());
        if (reusedSurface) {
            for (PlayMaskChildBase element : getMask().getMaskChildrenCommon()) {
                element.onPlayStateChanged(null, false);
                element.onRelease(null);
                element.onPlayStart(null);
            }
            for (PlayMaskChildBase element : getMask().getMaskChildrenParticular()) {
                element.onPlayStateChanged(null, false);
                element.onRelease(null);
                element.onPlayStart(null);
            }
        }
    }

    @Override
    protected void initSurface() {
        rootLayout = (FrameLayout) findViewById(R.id.root);
        textureView = (TextureView) findViewById(R.id.surfaceView);
        // Below Jelly Bean no listener is set, so onSurfaceTextureAvailable never starts playback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.verbose("DuoleboPlayerActivityV2", "Minimum Version to support TextureView is JELLY BEAN(16). Current is " + Build.VERSION.SDK_INT);
            return;
        }
        textureView.setSurfaceTextureListener(this);
        if (PlayViewBase.getGlobalSurfaceTexture() != null) {
            textureView.setSurfaceTexture(PlayViewBase.getGlobalSurfaceTexture());
        }
    }

    @Override
    protected boolean shouldStopOnLeave() {
        return false;
    }

    @Override
    public void onBufferingUpdate(IExtMediaPlayer player, int percent) {
    }

    @Override
    public void onPositionChanged(IExtMediaPlayer videoView, int position) {
    }

    @Override
    public void onPrepared(IExtMediaPlayer videoView) {
    }

    @Override
    public void onPlayStart(IExtMediaPlayer videoView) {
    }

    @Override
    public void onPlayStateChanged(IExtMediaPlayer videoView, boolean isPlaying) {
    }

    @Override
    public void onResumePlaying(IExtMediaPlayer player) {
    }

    @Override
    public void onSeekComplete(IExtMediaPlayer videoView) {
    }

    @Override
    public boolean onError(IExtMediaPlayer videoView, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(IExtMediaPlayer videoView, int width, int height) {
    }

    @Override
    public boolean onInfo(IExtMediaPlayer videoView, int what, int extra) {
        return false;
    }

    /**
     * End of media closes the player unless it is already finishing.
     */
    @Override
    public void onCompletion(IExtMediaPlayer videoView) {
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    public void onRelease(IExtMediaPlayer videoView) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onDataSourceChanged(Object dataSource) {
    }

    /**
     * Empty, so the parent's playObserver is never attached; this activity observes in
     * playFromIntent and detaches in onStop.
     */
    @Override
    protected void registerObserver(){
    }

    @Override
    protected void unregisterObserver(){
    }

    /**
     * Removes the texture view before finishing; unlike the parent, it does not call exit on the
     * controller.
     */
    @Override
    protected void finishPlayer(){
        rootLayout.removeView(textureView);
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    public void onStatusChanged(int status, int extra, int loading) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks reuse when a global texture already exists.
        if (PlayViewBase.getGlobalSurfaceTexture() != null) {
            reusedSurface = true;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        TongJi.onPause(this, "DuoleboPlayerActivityV2");
        // Stops playback after the parent has paused it.
        getPlayController().stop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        TongJi.onResume(this, "DuoleboPlayerActivityV2");
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPlayController().removeObserver(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.debug("DuoleboPlayerActivityV2", "onSurfaceTextureAvailable");
        // A new texture is wrapped in a Surface and handed to the controller. Then the parent's
        // playFromIntent runs, which skips this class's override.
        if (!reusedSurface) {
            Surface textureSurface = new Surface(surface);
            getPlayController().setSurface(textureSurface);
            super.playFromIntent(getIntent());
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returning false keeps the view from releasing the SurfaceTexture, so the texture stays
     * usable after this view goes away.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
