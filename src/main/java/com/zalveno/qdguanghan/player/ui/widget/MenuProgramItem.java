/*
 * Row of the program column: shows the title and time of a SimplePlayInfo entry and marks the
 * title forced while selected. Other item types leave the row as it was.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.SimplePlayInfo;

public class MenuProgramItem extends BaseItem {
    private ForcedTextView titleText;
    private TextView timeText;


    public MenuProgramItem(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_menu_program_item, this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        titleText = (ForcedTextView) findViewById(R.id.menu_program_titie);
        timeText = (TextView) findViewById(com.umeng.umcrash.R.id.time);
    }


    @Override
    public void bindData(final IPlayInfo item,
                                           final int index) {
        super.bindData(item, index);

        if (item instanceof SimplePlayInfo) {
            SimplePlayInfo simpleInfo = (SimplePlayInfo) item;
            String title = simpleInfo.getTitle();
            String time = simpleInfo.getDescription();
            // An empty title or time keeps the row's earlier text.
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            if (!TextUtils.isEmpty(time)) {
                // Only the second space-separated part is shown, so a description of "today 19:30"
                // shows "19:30"; with no space, the whole text is shown.
                String[] strings = time.split(" ");
                if (strings.length > 1) {
                    timeText.setText(strings[1]);
                } else {
                    timeText.setText(time);
                }
            }
        }
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        // Selection toggles the title view's forced state instead of using bold text.
        titleText.setForced(selected ? true : false);
    }
}
