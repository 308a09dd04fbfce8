package com.zalveno.qdguanghan.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalveno.playerbase.IPlayInfo;

import java.util.List;

/**
 * A preview window placed in a layout: it plays through a PlayViewV2 laid over itself once it has
 * a size. Previous and next step through the related items of the first item played.
 */
public class PlayView extends FrameLayout {
    private PlayViewV2 player;
    private IPlayInfo firstInfo;
    private int relatedIndex = -1;

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected PlayViewV2 getPlayer() {
        if (player == null) {
            player = new PlayViewV2(getContext());
        }
        return player;
    }

    /**
     * False while the window is not laid out yet or its video surface has not come (a TextureView
     * gets it only after it is attached); the caller tries again later.
     */
    public boolean play(IPlayInfo playInfo) {
        if (getWidth() == 0 || !(getContext() instanceof Activity)) {
            return false;
        }
        if (getPlayer().getParent() == null) {
            player.attachToView(this, (Activity) getContext());
        }
        if (player.getPlayController().getSurface() == null) {
            return false;
        }
        firstInfo = playInfo;
        relatedIndex = -1;
        player.playOrResume(playInfo);
        return true;
    }

    public boolean isPlaying() {
        return player != null && player.getPlayController().isPlaying();
    }

    public void setStillImageUrl(String url) {
        getPlayer().setImageStill(url);
    }

    public void playNext() {
        playRelated(1);
    }

    public void playPrevious() {
        playRelated(-1);
    }

    private void playRelated(int step) {
        List<IPlayInfo> related = firstInfo == null ? null : firstInfo.getSubInfos();
        if (player == null || related == null || related.isEmpty()) {
            return;
        }
        int from = relatedIndex < 0 && step < 0 ? 0 : relatedIndex;
        relatedIndex = ((from + step) % related.size() + related.size()) % related.size();
        player.getPlayController().open(related.get(relatedIndex), true);
    }

    /** The full-screen player takes over: the preview pauses until the page resumes. */
    public void onEnterFullScreen() {
        if (player != null) {
            player.pause();
        }
    }

    public void onPause(Activity activity) {
        if (player != null) {
            player.onActivityPause(activity);
        }
    }

    public void onResume(Activity activity, IPlayInfo playInfo) {
        if (player == null || player.getParent() == null) {
            play(playInfo);
        } else {
            firstInfo = playInfo;
            player.onActivityResume(activity, playInfo);
        }
    }

    public void onStop(Activity activity) {
        if (player != null && activity.isFinishing()) {
            player.onActivityDestroy(activity);
        }
    }

    public void release() {
        if (player != null) {
            player.stopPlayback();
            player.removeFromHost();
            player = null;
        }
    }
}
