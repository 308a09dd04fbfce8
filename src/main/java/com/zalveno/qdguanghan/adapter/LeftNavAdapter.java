package com.zalveno.qdguanghan.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu titles of a LeftNavView, one focusable row each.
 */
public class LeftNavAdapter extends RecyclerView.Adapter<LeftNavAdapter.Holder> {
    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private List<GetMenuData.Menu> data = new ArrayList<GetMenuData.Menu>();

    public void setData(List<GetMenuData.Menu> data) {
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setFocusable(true);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.drawable.tab_focus_line);
        int height = parent.getResources().getDimensionPixelSize(R.dimen.d_80dp);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
