/*
 * Abstract base for footer panels in the play mask: full width with wrapped height, a shared
 * footer layout, and a ViewStub in it that is filled with the layout whose id the subclass returns
 * from getViewStubResId.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.PlayMaskChildBase;

/**
 *
 * 底部UI controller
 *
 */
public abstract class FooterController extends PlayMaskChildBase {
    private ViewStub viewStub;

    public FooterController(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_controller_footer, this, true);

        viewStub = (ViewStub) findViewById(R.id.view_stub);

        // Called from the constructor, before subclass field initializers run, so getViewStubResId
        // must not depend on subclass fields. A ViewStub can be inflated only once.
        viewStub.setLayoutResource(getViewStubResId());
        viewStub.inflate();
    }

    public abstract int getViewStubResId();

    @Override
    public void refresh() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
