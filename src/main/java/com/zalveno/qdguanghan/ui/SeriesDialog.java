package com.zalveno.qdguanghan.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;

/**
 * Lists the episodes out so far (the content's current series count), ten to a row. Choosing
 * one closes the dialog with its 0-based index; closing it any other way leaves -1.
 */
public class SeriesDialog extends Dialog {
    private static final int COLUMNS = 10;
    private int selectedIndex = -1;

    public SeriesDialog(Context context, GetContentDetailData detailData) {
        super(context, R.style.dialog);
        setTitle(R.string.ui_series_title);
        int count = 0;
        if (detailData != null && !detailData.getContents().isEmpty()) {
            try {
                count = Integer.parseInt(String.valueOf(detailData.getContents().get(0).getCurrentSeries()).trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
        }
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            final int index = i;
            Button button = new Button(context);
            button.setText(String.valueOf(i + 1));
            button.setOnClickListener(v -> {
                selectedIndex = index;
                dismiss();
            });
            row.addView(button);
        }
        ScrollView scroll = new ScrollView(context);
        if (count == 0) {
            TextView empty = new TextView(context);
            empty.setText(R.string.data_error_empty_video);
            rows.addView(empty);
        }
        scroll.addView(rows);
        setContentView(scroll);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
