package com.zalveno.qdguanghan.player;

import android.content.Context;
import android.view.View;

import com.zalveno.playerbase.PlayMaskBase;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.ui.ArrowIndicationView;
import com.zalveno.qdguanghan.player.ui.LoadingViewFull;
import com.zalveno.qdguanghan.player.ui.NumberKeyboardMask;
import com.zalveno.qdguanghan.player.ui.PlayerMenuView;
import com.zalveno.qdguanghan.player.ui.PromptHeader;

import java.util.List;

/**
 * Mask of the full-screen player: loading view, the title header, the menu, the buy panel (up key)
 * and its arrow hint. The play info adds its own children (live lists, shopping QR, float layer).
 */
public class PlayMask extends PlayMaskBase {
    /** Children shown with the header pass its id; the last built header wins. */
    private static int promptHeaderId = View.NO_ID;

    public PlayMask(Context context) {
        super(context);
    }

    public static int getPromptHeaderId() {
        return promptHeaderId;
    }

    @Override
    public void buildCommonChildren(List<PlayMaskChildBase> out) {
        out.clear();
        PromptHeader header = new PromptHeader(getContext());
        promptHeaderId = header.getId();
        out.add(new LoadingViewFull(getContext()));
        out.add(header);
        out.add(new PlayerMenuView(getContext()));
        out.add(new NumberKeyboardMask(getContext()));
        out.add(new ArrowIndicationView(getContext()).setUpArrow());
        for (PlayMaskChildBase child : out) {
            child.setMaskType(getMaskType());
        }
    }
}
