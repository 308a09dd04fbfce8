package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

/**
 * Content poster that also shows the content's superscript image in the top left corner.
 */
public class ContentPosterView extends BasePosterView {
    private final ImageView superScriptView;

    public ContentPosterView(Context context) {
        super(context);
        superScriptView = new ImageView(context);
        superScriptView.setVisibility(GONE);
        addView(superScriptView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    @Override
    public void setContent(GetContentListData.Content content) {
        super.setContent(content);
        String url = content != null ? content.getSuperScriptUrl() : null;
        superScriptView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) Glide.with(getContext()).load(url).into(superScriptView);
    }
}
