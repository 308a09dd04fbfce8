package com.zalveno.qdguanghan.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.data.MetroListData;
import com.zalveno.qdguanghan.page.item.CarouselItemView;
import com.zalveno.qdguanghan.page.item.IPageItem;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.widget.CarouselView;
import com.zalveno.widget.PosterViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of a masonry page, section after section in model order. A rolling section (view type
 * 1000) is one carousel of all its contents; every other section gives one poster tile per
 * content. A tile opens its content through its page item, kept as the tile's tag.
 */
public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.Holder> {
    private static final int TYPE_ROLLING = 1000;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    private final List<MetroListData> sections = new ArrayList<MetroListData>();

    public void setData(List<?> models) {
        sections.clear();
        for (Object model : models) {
            if (model instanceof MetroListData) sections.add((MetroListData) model);
        }
    }

    /**
     * Adds a section not held yet; a held one is read again on the next bind.
     */
    public void updateData(MetroListData data) {
        if (!sections.contains(data)) sections.add(data);
    }

    private static int countOf(MetroListData section) {
        return section.getViewType() == TYPE_ROLLING ? 1 : section.getListData().getContents().size();
    }

    /**
     * The section holding the position; the position is turned into the index inside it.
     */
    private MetroListData sectionAt(int[] position) {
        for (MetroListData section : sections) {
            if (position[0] < countOf(section)) return section;
            position[0] -= countOf(section);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (MetroListData section : sections) count += countOf(section);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        MetroListData section = sectionAt(new int[]{position});
        return section != null && section.getViewType() == TYPE_ROLLING ? TYPE_ROLLING : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == TYPE_ROLLING ? new CarouselView(parent.getContext()) : new PosterViewEx(parent.getContext());
        view.setFocusable(true);
        int height = parent.getResources().getDimensionPixelSize(R.dimen.d_230dp);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int[] index = {position};
        MetroListData section = sectionAt(index);
        List<GetContentListData.Content> contents = section.getListData().getContents();
        if (holder.itemView instanceof CarouselView) {
            CarouselView carousel = (CarouselView) holder.itemView;
            carousel.removeAllViews();
            for (GetContentListData.Content content : contents) {
                CarouselItemView slide = new CarouselItemView(carousel.getContext());
                slide.setData(content);
                slide.setParentView(carousel);
                carousel.addView(slide);
                slide.loadImage();
            }
        } else {
            PosterViewEx poster = (PosterViewEx) holder.itemView;
            GetContentListData.Content content = contents.get(index[0]);
            final IPageItem item = PageItemFactory.getInstance().createPageItem(content, poster.getContext());
            poster.setTag(item);
            poster.setOnClickListener(v -> {
                if (item != null) item.play();
            });
            Glide.with(poster).load(content.getImageUrl()).placeholder(R.drawable.item_default_pic).into(poster.getForegroundView());
        }
    }
}
