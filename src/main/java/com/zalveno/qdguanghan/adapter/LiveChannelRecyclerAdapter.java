package com.zalveno.qdguanghan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.qdguanghan.player.ui.widget.BaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the live channel menu (groups, channels or programs), made by the item view factory and
 * bound to their play info. With a header, position 0 is an empty row, which takes neither focus
 * nor clicks, and item i is at position i + 1; getItem takes adapter positions and gives null for
 * the header or past the end.
 */
public class LiveChannelRecyclerAdapter extends RecyclerView.Adapter<LiveChannelRecyclerAdapter.Holder> {
    public interface ItemViewFactory {
        View createItemView(ViewGroup parent, int viewType);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    private final List<IPlayInfo> data = new ArrayList<IPlayInfo>();
    private final int headerCount;
    private ItemViewFactory itemViewFactory;

    public LiveChannelRecyclerAdapter(Context context) {
        this(context, 0);
    }

    public LiveChannelRecyclerAdapter(Context context, int headerCount) {
        this.headerCount = headerCount;
    }

    public void setItemViewFactory(ItemViewFactory factory) {
        itemViewFactory = factory;
    }

    public boolean hasHeader() {
        return headerCount > 0;
    }

    public void setData(List<IPlayInfo> items) {
        data.clear();
        if (items != null) data.addAll(items);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public IPlayInfo getItem(int position) {
        int index = position - headerCount;
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = itemViewFactory.createItemView(parent, viewType);
        if (viewType == 1) {
            view.setFocusable(false);
            view.setClickable(false);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (holder.itemView instanceof BaseItem) {
            ((BaseItem) holder.itemView).bindData(getItem(position), position - headerCount);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size() + headerCount;
    }
}
