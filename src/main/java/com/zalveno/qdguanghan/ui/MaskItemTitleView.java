/*
 * A title strip used as an animated child of MaskView. When the mask prepares it, the strip copies
 * the title from the mask's current play-video info. The other lifecycle callbacks do nothing.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.utils.Log;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class MaskItemTitleView extends FrameLayout implements ViewAnimatorEx.IViewAnimatorExChildView {

    private TextView titleText;

    public MaskItemTitleView(Context context) {
        super(context);

        init();
    }

    private void init() {
        Log.debug("TitleMaskView", "init");
        // Every instance gets the same id, so a parent's findViewById for that id returns the
        // first one found.
        setId(54321);
        LayoutInflater.from(getContext()).inflate(R.layout.view_cached_mask_title, this, true);
        titleText = (TextView)findViewById(R.id.textView);
    }

    @Override
    public void onAttach(ViewAnimatorEx viewAnimatorEx) {

    }

    @Override
    public void onPrepare(ViewAnimatorEx viewAnimatorEx) {
        if (viewAnimatorEx instanceof MaskView) {
            IPlayVideoInfo videoInfo = ((MaskView) viewAnimatorEx).getPlayVideoInfo();
            // Missing video info shows an empty title rather than leaving the previous text.
            String title = videoInfo != null ? videoInfo.getTitle() : "";
            titleText.setText(title);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }
}
