package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.PlayViewBase;
import com.zalveno.qdguanghan.activity.ShopDetailActivity;
import com.zalveno.qdguanghan.player.PlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods preview on the detail screen. A sale with video plays it in place through the player
 * window (PlayView); OK takes the video to the whole screen and BACK brings it back. A sale without
 * video shows its pictures (or the cover when there are none) as a slide show, which OK toggles
 * between its place and the whole screen. The listener hears each toggle.
 */
public class PreView extends PlayView {
    private static final long SLIDE_INTERVAL = 3000;
    private final SlideView slideView;
    private PlayViewBase.OnToggleFullScreenListener toggleListener;
    private Runnable playTask;
    private int placeWidth;
    private int placeHeight;
    private boolean fullScreen;

    public PreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        slideView = new SlideView(context);
        addView(slideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (playTask != null) getPlayer().toggleFullScreen();
            else setFullScreen(!fullScreen);
        });
    }

    public void setContent(GetSaleDetailData.Content content) {
        if (ShopDetailActivity.hasPlayableSerie(content)) {
            playWhenReady(ShopDetailActivity.createPlayInfo(getContext(), content));
            return;
        }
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

    /** Plays once the window is laid out and its surface has come; leaving full screen refocuses this view. */
    private void playWhenReady(IPlayInfo playInfo) {
        getPlayer().setRootVie2(this);
        getPlayer().setOnToggleFullScreenListener(full -> {
            if (toggleListener != null) toggleListener.onFullScreenToggled(full);
        });
        playTask = () -> {
            if (!play(playInfo)) postDelayed(playTask, 100);
        };
        post(playTask);
    }

    public void setOnToggleFullScreenListener(PlayViewBase.OnToggleFullScreenListener listener) {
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
        if (toggleListener != null) toggleListener.onFullScreenToggled(full);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (fullScreen && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) setFullScreen(false);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void release() {
        removeCallbacks(playTask);
        super.release();
        slideView.stopSlide();
    }
}
