package com.zalveno.qdguanghan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over a list of items; the cells come from the caller's view creator.
 */
public class SearchResultGVAdapter<T> extends BaseAdapter {
    public interface ViewCreator<T> {
        View createView(int position, T item, View convertView, ViewGroup parent);
    }

    private List<T> data = new ArrayList<T>();
    private ViewCreator<T> viewCreator;

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public void setViewCreator(ViewCreator<T> viewCreator) {
        this.viewCreator = viewCreator;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewCreator.createView(position, getItem(position), convertView, parent);
    }
}
