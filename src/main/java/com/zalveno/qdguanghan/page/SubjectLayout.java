package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalveno.qdguanghan.data.MetroListData;

/**
 * The subject screen's content: one section of a MasonryPage, shown as soon as it is set.
 */
public class SubjectLayout extends MasonryPage {

    public SubjectLayout(Context context, AttributeSet attrs) {
        super(context);
        // MasonryPage takes no attributes, so the layout's id is set here.
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", View.NO_ID));
    }

    public void setData(MetroListData data) {
        models.clear();
        models.add(data);
        layoutHelper.setData(models);
        adapter.setData(models);
        adapter.notifyDataSetChanged();
        if (!attached) {
            onShow();
        }
        onPageSelected(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (attached) {
            onHide();
        }
        super.onDetachedFromWindow();
    }
}
