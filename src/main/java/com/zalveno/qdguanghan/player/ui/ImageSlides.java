/*
 * Shows product pictures as a centered slideshow in the play mask through a SlideView. setImages
 * installs an adapter that builds one network image view per picture URL, refresh starts the
 * slides with a 3000 interval, and dismiss stops them. isLocked returns true, unlike the other
 * mask children here.
 */
package com.zalveno.qdguanghan.player.ui;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.ui.SlideView;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.zalveno.tvui.widget.ViewAnimatorEx;

import java.util.List;

public class ImageSlides extends PlayMaskChildBase{
    private SlideView slideView;

    protected ImageSlides() {
        super(null);
    }

    @Override
    public boolean onActivateKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyLongPress(KeyEvent event) {
        return false;
    }

    @Override
    public void refresh() {
        slideView.startSlide(3000);
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.CENTER;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.CENTER;
    }

    public void setImages(final List<GetSaleDetailData.Content.Pic> pics) {
        // A null list leaves the previous adapter in place; an empty list installs an adapter with
        // zero items.
        if (pics == null) {
            return;
        }

        // The adapter holds the caller's list itself, not a copy, so its count and URLs follow
        // later changes to that list.
        slideView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position, not the Pic; code needing the picture must index pics with
                // it.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RecyclingNetworkImageView view = null;
                // Reuses a recycled view, which must have come from this adapter for the cast to
                // hold.
                if (convertView != null) {
                    view = (RecyclingNetworkImageView)convertView;
                } else {
                    view = new RecyclingNetworkImageView(getContext());
                }
                // Every bind, recycled or new, sets the URL of the picture at this position.
                view.setImageUrl(pics.get(position).getUrl());
                return view;
            }
        });
    }

    @Override
    public void dismiss() {
        slideView.stopSlide();
    }
}
