/*
 * Poster tile for a menu entry. setContent shows the title and compares the menu's update time
 * with the record stored in the "Menu" table. A newer time shows the update tag, while a menu with
 * no record is saved without a tag. When the tile gains focus, its title slides up and, if the tag
 * is visible, the menu is saved and the tag is hidden five seconds later. The tile counts as ready
 * only once laid out with a foreground drawable, and its foreground view serves as the mirror
 * source.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.db.IRecord;
import com.zalveno.appbase.db.Table;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.page.MainPage;
import com.zalveno.tvui.OnChildViewSelectedListener;
import com.zalveno.tvui.widget.DynamicWin8View;

import java.util.List;

public class MenuContentPosterView extends BasePosterView implements OnChildViewSelectedListener, DynamicWin8View.IMirrorSourceView, MainPage.INewNotification {
    private ImageView newTag;
    private ImageView updateTag;

    public MenuContentPosterView(Context context) {
        super(context);

        initTags();
    }

    private void recordMenuViewed(GetMenuData.Menu menu) {
        // Saving only while the tag is visible prevents repeated focus from rewriting an already
        // current record.
        if (updateTag.getVisibility() != View.VISIBLE) {
            return;
        }
        if (menu != null) {
            Table table = Wellenia.getInstance().getDlbDb().getTable("Menu");
            // Saving the current menu by its id stores the new update time, so the next
            // checkMenuUpdate comparison finds them equal and shows no tag.
            table.save(menu, "menuid=?", new String[]{String.valueOf(menu.getMenuId())});
        }
        // The tag is hidden 5000 ms after focus.
        postDelayed(()->hideUpdateTag(), 5000);
    }

    private void initTags() {
        newTag = (ImageView)findViewById(R.id.new_tag);
        newTag.setVisibility(View.GONE);
        updateTag = (ImageView)findViewById(R.id.update_tag);
        updateTag.setVisibility(View.GONE);

        getTitleView().setBackgroundResource(R.color.content_post_item_bg);
        // INVISIBLE rather than GONE keeps the title laid out, so its height is available for the
        // slide animation when focus arrives.
        getTitleView().setVisibility(View.INVISIBLE);
    }

    private void hideUpdateTag() {
        updateTag.setVisibility(View.GONE);
    }

    private void checkMenuUpdate(GetMenuData.Menu menu) {
        if (menu == null) {
            return;
        }
        Table table = Wellenia.getInstance().getDlbDb().getTable("Menu");
        List<? extends IRecord> menuLists = table.query("menuid=?", new String[]{String.valueOf(menu.getMenuId())});
        if (!menuLists.isEmpty()) {
            // A stored time of 100 against a new time of 120 shows the tag. Equal or older times
            // leave it as it is.
            if (((GetMenuData.Menu)menuLists.get(0)).getUpdateTime() < menu.getUpdateTime()) {
                updateTag.setVisibility(View.VISIBLE);
            }
        } else {
            // A menu seen for the first time is saved, so it is only flagged after a later update.
            table.save(menu, "menuid=?", new String[]{String.valueOf(menu.getMenuId())});
        }
    }

    private void bindMenuTitle() {
        if (null != content) {
            getTitleView().setText(content.getTitle());
            checkMenuUpdate(content.getMenu());
        }
    }

    /**
     *  是否准备完毕
     *  要求如下，等图片加载完毕后再，显示
     *  a. 界面已排版
     *  b. 图片准备完毕
     */

    @Override
    public boolean isReady() {
        return getWidth() > 0 && getHeight() > 0 && getForegroundView().getDrawable() != null;
    }

    @Override
    public View getMirrorSourceView() {
        return getForegroundView();
    }

    public void clearUpdateTag() {
        updateTag.setVisibility(View.GONE);
    }

    @Override
    public void onChildViewSelected(View view, boolean hasFocus) {
        if (hasFocus) {
            getTitleView().setVisibility(View.VISIBLE);
            // On focus, the title starts one title-height below its place and slides to 0 over 100
            // ms. Losing focus runs the reverse.
            getTitleView().setTranslationY(getTitleView().getHeight());
            getTitleView().animate().setDuration(100).translationY(0).start();
            setBackgroundColor(getResources().getColor(R.color.item_default_bg));
            // The content field is assumed to be set by setContent before focus arrives.
            recordMenuViewed(content.getMenu());
        } else {
            getTitleView().setTranslationY(0);
            getTitleView().animate().setDuration(100).translationY(getTitleView().getHeight()).start();
            // Losing focus replaces the focused background with the default picture.
            setBackgroundResource(R.drawable.item_default_pic);
        }
    }

    @Override
    public void setContent(GetContentListData.Content content) {
        super.setContent(content);

        // This runs after super.setContent so that the content field read by bindMenuTitle is
        // already set.
        bindMenuTitle();
    }
}
