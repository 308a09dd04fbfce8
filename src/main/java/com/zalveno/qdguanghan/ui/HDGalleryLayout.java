package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ProgressBar;

import com.zalveno.qdguanghan.adapter.HDGalleryAdapter;

/**
 * Overlay of the HD gallery: a progress spinner in the centre and, at the bottom, a thumbnail
 * list that is hidden until asked for. While shown, the list's moves and clicks go to the
 * adapter's listeners.
 */
public class HDGalleryLayout extends FrameLayout {
    private final ProgressBar progressBar;
    private final FrameLayout listLayout;
    private final Gallery listView;
    private HDGalleryAdapter adapter;

    public HDGalleryLayout(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        listLayout = new FrameLayout(context);
        listLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        listLayout.setVisibility(INVISIBLE);
        listView = new Gallery(context);
        listView.setSpacing(20);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null && isListLayoutVisible()) adapter.dispatchItemSelected(view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter != null) adapter.dispatchItemClick(view, position);
        });
        listLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(listLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setAdapter(HDGalleryAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void selectPosition(int position) {
        if (position >= 0 && position < listView.getCount()) listView.setSelection(position);
    }

    public boolean isListLayoutVisible() {
        return listLayout.getVisibility() == VISIBLE;
    }

    /**
     * Opening the list moves it to the adapter's selected position first.
     */
    public void setListLayoutVisible(int visibility) {
        if (visibility == VISIBLE && adapter != null) selectPosition(adapter.getSelectedPosition());
        listLayout.setVisibility(visibility);
    }

    public void setProgressVisiable(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public View getListView() {
        return listView;
    }
}
