package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.page.item.IPageItem;
import com.zalveno.qdguanghan.page.item.PageItemFactory;

/**
 * One recommended content in the recommendations row: its poster over its name. OK opens it
 * through its page item.
 */
public class RecommendItemView extends LinearLayout {
    private final ImageView posterView;
    private final TextView nameView;
    private GetContentListData.Content content;

    public RecommendItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setFocusable(true);
        setClickable(true);
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView);
        setOnClickListener(v -> open());
    }

    public void setData(GetContentListData.Content content) {
        this.content = content;
        nameView.setText(content.getName());
        String url = TextUtils.isEmpty(content.getPosterUrl()) ? content.getImageUrl() : content.getPosterUrl();
        Glide.with(getContext()).load(url).placeholder(R.drawable.item_default_pic).into(posterView);
    }

    private void open() {
        IPageItem item = PageItemFactory.getInstance().createPageItem(content, getContext());
        if (item != null) item.play();
    }
}
