package com.zalveno.qdguanghan.ui.kankan.wheel.widget;

import android.content.Context;
import android.view.View;

import com.zalveno.playerbase.IPlayController;
import com.zalveno.playerbase.IPlayMask;
import com.zalveno.playerbase.PlayMaskBase;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.ui.LoadingView;
import com.zalveno.qdguanghan.player.ui.PlayerMenuView;
import com.zalveno.qdguanghan.player.ui.SmallRecommendList;
import com.zalveno.qdguanghan.player.ui.SmallSeekbarController;

import java.util.List;

/**
 * Mask of the player embedded in a page. It starts in window mode and holds the loading view,
 * the small seek bar, the small recommendation list and the menu. Children hand focus back to
 * the player's root view (playerFrame, also the default focus view) when they close.
 */
public class MainPagePlayerMask extends PlayMaskBase {
    public View playerFrame;
    public View defaultFocusView;
    private SmallSeekbarController seekbarController;

    public MainPagePlayerMask(Context context) {
        super(context);
        setMaskType(IPlayMask.MaskType.MASK_TYPE_WINDOW);
    }

    public void setRootView(View root) {
        playerFrame = root;
        defaultFocusView = root;
    }

    public int getSmallSeekbarControllerId() {
        return seekbarController != null ? seekbarController.getId() : View.NO_ID;
    }

    @Override
    public void buildCommonChildren(List<PlayMaskChildBase> out) {
        out.clear();
        seekbarController = new SmallSeekbarController(getContext());
        out.add(new LoadingView(getContext()));
        out.add(seekbarController);
        out.add(new SmallRecommendList(getContext()));
        out.add(new PlayerMenuView(getContext()));
    }

    /** The children take the window type once they are attached (the list hides through its mask). */
    @Override
    public View createView(IPlayController playController, Object data) {
        View view = super.createView(playController, data);
        setMaskType(getMaskType());
        return view;
    }
}
