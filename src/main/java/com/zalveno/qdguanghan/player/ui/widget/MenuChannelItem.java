/*
 * Row of the channel column: shows a number and title, the channel's album text as a subtitle, and
 * a flag for live channels, with the title bolded while selected. LiveChannelContainer replaces
 * the subtitle with the current program through setProgram.
 */
package com.zalveno.qdguanghan.player.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.qdguanghan.Config;
import com.zalveno.tools.glide.GlideApp;

import java.text.NumberFormat;

public class MenuChannelItem extends BaseItem {
    private ForcedTextView titleText;
    private ForcedTextView subtitleText;
    private ImageView flagImage;

    public MenuChannelItem(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_menu_channel_item, this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        titleText = (ForcedTextView) findViewById(R.id.menu_commen_titie);
        subtitleText = (ForcedTextView) findViewById(R.id.small_title);
        flagImage = (ImageView) findViewById(R.id.flag);
        // The flag image is loaded once per row; a failure is only printed.
        try {
            GlideApp.with(flagImage).load(R.drawable.channel_playing).into(flagImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindData(final IPlayInfo item,
                                           final int index) {
        super.bindData(item, index);
        if (item == null) {
            return;
        }
        subtitleText.setText(item.getAlbum());
        String title = item.getTitle();
        String serial = "";
        // set serial
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_IQIYI:
                serial = item.getChannelNumber();
                if (TextUtils.isEmpty(serial)) {
                    serial = "※";
                }
                break;
            default:
                serial = "" + (index + 1);
                break;
        }
        // Numbers of up to three digits are padded to three digits. "4" becomes "004", and longer
        // numbers such as "1000" are shown as is. The placeholder is not digits and is shown as
        // is.
        if (TextUtils.isDigitsOnly(serial) && serial.length() <= 3) {
            serial = String.format("%03d", Integer.parseInt(serial));
        }
        NumberFormat.getInstance().setMinimumIntegerDigits(3);
        // An empty title leaves the row's earlier text in place.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(serial + "  " + title);
        }
        if (item.isLive()) {
            flagImage.setVisibility(VISIBLE);
        } else {
            flagImage.setVisibility(GONE);
        }
    }

    public void setProgram(final String program) {
        // Empty program text keeps the album subtitle set in bindData.
        if (!TextUtils.isEmpty(program)) {
            subtitleText.setText(program);
        }
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);
        titleText.getPaint().setFakeBoldText(selected ? true : false);
    }
}
