/*
 * Row of the group column: shows the group title and draws it in fake bold while the row is
 * selected.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IPlayInfo;

public class MenuChannelGroupItem extends BaseItem {
    private TextView nameText;

    public MenuChannelGroupItem(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_menu_channel_group_item, this);
        // The row takes focus itself and blocks its children, so focus moves row by row.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        nameText = (TextView) findViewById(R.id.channel_group_name);
    }

    @Override
    public void bindData(final IPlayInfo item,
                                           final int index) {
        super.bindData(item, index);
        // A null item leaves the previous title, which a reused row may still show.
        if (item != null) {
            nameText.setText(item.getTitle());
        }
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        nameText.getPaint().setFakeBoldText(selected ? true : false);
    }
}
