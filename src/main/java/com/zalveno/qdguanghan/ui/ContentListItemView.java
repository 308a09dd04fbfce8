package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.tvui.OnChildViewSelectedListener;

/**
 * List cell of a content: background and foreground images, a mask over them, the title band at
 * the top (upperTextView), a price band at the bottom (lowerLayout, hidden until an item shows
 * it), a superscript, a play mark and an extra-info line. It reports its own focus changes to the
 * selection listener.
 */
public class ContentListItemView extends FrameLayout {
    private final NetworkImageView backgroundView;
    private final ImageView foregroundView;
    private final ImageView maskView;
    private final TextView titleView;
    private final ImageView superScriptView;
    private final ImageView playIconView;
    private final TextView extraView;
    private OnChildViewSelectedListener selectedListener;

    public ContentListItemView(Context context) {
        super(context);
        setFocusable(true);
        setClickable(true);
        backgroundView = new NetworkImageView(context);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        foregroundView = new ImageView(context);
        foregroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(foregroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new ImageView(context);
        maskView.setId(R.id.mask);
        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setId(R.id.upperTextView);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        titleView.setBackgroundColor(Color.argb(178, 255, 255, 255));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout lowerLayout = new LinearLayout(context);
        lowerLayout.setId(R.id.lowerLayout);
        lowerLayout.setVisibility(GONE);
        TextView lowerLeftText = new TextView(context);
        lowerLeftText.setId(R.id.lowerLeftTextView);
        lowerLeftText.setTextColor(Color.RED);
        lowerLayout.addView(lowerLeftText);
        extraView = new TextView(context);
        extraView.setPadding(20, 0, 0, 0);
        lowerLayout.addView(extraView);
        addView(lowerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        superScriptView = new ImageView(context);
        addView(superScriptView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        playIconView = new ImageView(context);
        playIconView.setImageResource(android.R.drawable.ic_media_play);
        addView(playIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reset();
    }

    /**
     * Empties the cell before it is bound to another content.
     */
    public void reset() {
        foregroundView.setImageDrawable(null);
        titleView.setText("");
        extraView.setText("");
        superScriptView.setVisibility(GONE);
        playIconView.setVisibility(GONE);
        setTag(R.id.tag_is_icon, null);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getForegroundView() {
        return foregroundView;
    }

    public NetworkImageView getBackgroundView() {
        return backgroundView;
    }

    public ImageView getMask() {
        return maskView;
    }

    public void setSuperScriptUrl(String url) {
        superScriptView.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) Glide.with(getContext()).load(url).into(superScriptView);
    }

    /**
     * Square shop icons are shown whole; the tag tells the selection listener about them.
     */
    public void setShopSquareIcon(boolean squareIcon) {
        setTag(R.id.tag_is_icon, squareIcon ? "Shop_SquareIcon" : null);
        foregroundView.setScaleType(squareIcon ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
    }

    public void setPlayContIcon(boolean show) {
        playIconView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A sub-menu entry without a name of its own is titled with the menu's title.
     */
    public void setSubMenu(boolean isSubMenu, GetMenuData.Menu menu) {
        if (isSubMenu && menu != null && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(menu.getTitle());
        }
    }

    public void setExtraInfo(String extraInfo) {
        extraView.setText(extraInfo);
    }

    public void setImageSize(int width, int height) {
        foregroundView.setLayoutParams(new LayoutParams(width, height));
        backgroundView.setLayoutParams(new LayoutParams(width, height));
    }

    public void setItemSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setOnChildViewSelectedListener(OnChildViewSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (selectedListener != null) selectedListener.onChildViewSelected(this, gainFocus);
    }
}
