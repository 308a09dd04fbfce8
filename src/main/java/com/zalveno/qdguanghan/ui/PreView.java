package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods preview on the detail screen: the goods pictures (or the cover when there are none) as a
 * slide show. OK toggles it between its place and the whole screen, BACK leaves the whole screen,
 * and the listener hears each toggle.
 */
public class PreView extends FrameLayout {
    public interface OnToggleFullScreenListener {
        void onToggleFullScreen(boolean isFullScreen);
    }

    private static final long SLIDE_INTERVAL = 3000;
    private final SlideView slideView;
    private OnToggleFullScreenListener toggleListener;
    private int placeWidth;
    private int placeHeight;
    private boolean fullScreen;

    public PreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        slideView = new SlideView(context);
        addView(slideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> setFullScreen(!fullScreen));
    }

    public void setContent(GetSaleDetailData.Content content) {
        final List<String> urls = new ArrayList<String>();
        if (content.getPics() != null) {
            for (GetSaleDetailData.Content.Pic pic : content.getPics()) urls.add(pic.getUrl());
        }
        if (urls.isEmpty()) urls.add(content.getCoverUrl());
        slideView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(view).load(urls.get(position)).placeholder(R.drawable.item_default_pic).into(view);
                return view;
            }
        });
        slideView.startSlide(SLIDE_INTERVAL);
    }

    public void setOnToggleFullScreenListener(OnToggleFullScreenListener listener) {
        toggleListener = listener;
    }

    private void setFullScreen(boolean full) {
        if (full == fullScreen) return;
        fullScreen = full;
        // The parent's own params are kept and only resized.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (full) {
            placeWidth = params.width;
            placeHeight = params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bringToFront();
        } else {
            params.width = placeWidth;
            params.height = placeHeight;
        }
        setLayoutParams(params);
        if (toggleListener != null) toggleListener.onToggleFullScreen(full);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (fullScreen && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) setFullScreen(false);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void release() {
        slideView.stopSlide();
    }
}
