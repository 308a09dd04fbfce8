package com.zalveno.qdguanghan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails (small images) of the HD gallery list, with the click and selection listeners
 * the list reports to.
 */
public class HDGalleryAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View v, int position);
    }

    private List<GetContentListData.Content> contents = new ArrayList<GetContentListData.Content>();
    private OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;
    private int selectedPosition;

    public void setContents(List<GetContentListData.Content> contents) {
        this.contents = contents != null ? contents : new ArrayList<GetContentListData.Content>();
    }

    public GetContentListData.Content getContent(int position) {
        return contents.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * The position the list shows selected when it opens.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void dispatchItemClick(View v, int position) {
        if (itemClickListener != null) itemClickListener.onItemClick(v, position);
    }

    public void dispatchItemSelected(View v, int position) {
        if (itemSelectedListener != null) itemSelectedListener.onItemSelected(v, position);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = new ImageView(parent.getContext());
            int w = parent.getResources().getDimensionPixelSize(R.dimen.d_200dp);
            view.setLayoutParams(new Gallery.LayoutParams(w, w * 9 / 16));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Glide.with(view).load(contents.get(position).getSmallImageUrl()).placeholder(R.drawable.item_default_pic).into(view);
        return view;
    }
}
