/*
 * Inflates a layout holding a LiveChannelContainer and passes the resume, restore, live, mask and
 * controller calls straight to it, so callers need only this outer view. Key presses are offered
 * to the container first.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IPlayController;
import com.zalveno.playerbase.PlayMaskChildBase;

public class LiveChannelLayout extends LinearLayout {
    private LiveChannelContainer liveContainer;

    public LiveChannelLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_menu_container, this);

        // The view with id menu_live_container must be a LiveChannelContainer, or the cast throws.
        liveContainer = (LiveChannelContainer) findViewById(R.id.menu_live_container);
    }

    public void resume() {
        liveContainer.onResume();
    }

    public void restoreSelection() {
        liveContainer.restoreSelection();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // A key the container consumes stops here; any other key goes on to the default handling.
        if (liveContainer.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLiveEnabled(final boolean liveEnabled) {
        liveContainer.setLiveEnabled(liveEnabled);
    }

    public void setMaskChild(final PlayMaskChildBase maskChild) {
        liveContainer.setMaskChild(maskChild);
    }

    public void setPlayController(final IPlayController playController) {
        liveContainer.setPlayController(playController);
    }
}
