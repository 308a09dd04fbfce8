package com.zalveno.qdguanghan.ui.kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items from an array, each shown by its toString() in a TextView, either inflated from the
 * item layout (and its text view id) or made in code.
 */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public int getItemsCount() {
        return items.length;
    }

    public View getItem(int index, ViewGroup parent) {
        View view;
        TextView text;
        if (itemResource != 0) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        } else {
            view = text = new TextView(context);
            text.setPadding(0, 8, 0, 8);
        }
        text.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
        return view;
    }
}
