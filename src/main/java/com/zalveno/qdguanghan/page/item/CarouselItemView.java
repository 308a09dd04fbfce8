/*
 * A carousel slide that shows a content poster and turns a click into an activity launch.
 * loadImage and onClick both read the content stored by setData, and loadImage fetches the poster
 * through Glide into this view. onClick picks a destination from the content type. When no
 * destination matches, it records history, runs the content's action, and falls back to the player
 * when the action is absent or does not handle the click.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.activity.HDGalleryActivity;
import com.zalveno.qdguanghan.activity.LimitedShoppingActivity;
import com.zalveno.qdguanghan.activity.LinkActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.widget.CarouselView;

public class CarouselItemView extends ImageView implements View.OnClickListener {

    private Context context;
    /**
     * Kept only for callers through getParentView; nothing in this class reads it.
     */
    private CarouselView parentView;
    private GetContentListData.Content content;
    
    public CarouselItemView(Context context) {
        super(context);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
        this.setOnClickListener(this);
    }

    public void setData(GetContentListData.Content content) {
        this.content = content;
    }
    
    public void loadImage()
    {
    	try {
            int width = this.getWidth();
            int height = this.getHeight();
            // A width above zero means the view has been laid out, so the image is resized to its
            // exact bounds and center-cropped; before layout, Glide loads it without a size
            // override.
            if (width > 0) 
            {
                Glide.with(context).load(content.getPosterUrl())
                        .apply(new RequestOptions()
                                .error( R.drawable.item_default_pic)
                                .placeholder(R.drawable.item_default_pic)
                                .centerCrop()
                                .override(width, height))
                        .into(this);
            } 
            else {
                Glide.with(context).load(content.getPosterUrl())
                        .apply(new RequestOptions()
                                .error(R.drawable.item_default_pic)
                                .placeholder(R.drawable.item_default_pic))
                        .into(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setParentView(CarouselView carouselView) {
        this.parentView = carouselView;
    }

    public CarouselView getParentView() {
        return this.parentView;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored when no content has been set through setData.
        if (content == null) {
            return;
        }
        Intent intent = null;
        switch (content.getContentType()) {
            case URL:
                intent = new Intent(context, LinkActivity.class);
                intent.putExtra("linkUrl", content.getLinkUrl());
                intent.putExtra("contentID", content.getId());
                intent.putExtra("contentName", content.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case SUBMENU:
                // A submenu with no menu info, or one that is not playable, not a flash sale and
                // not a gallery, leaves intent null and drops to the generic handling below.
                GetMenuData.Menu menuInfo = content.getMenu();
                if (menuInfo != null) {
                    if (menuInfo.isPlayable()) {
                        intent = PlayInfoFactory.getInstance().createPlayIntent(context, content, 0, 0, 0, "", "", "");
                    } else {
                        if (menuInfo.getActType() == GetMenuData.Menu.ActType.FLASHSALE) {
                            intent = new Intent(context, LimitedShoppingActivity.class);
                            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", menuInfo.getId());
                            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID", menuInfo.getParentId());
                            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE", menuInfo.getTitle());
                            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.BACKGROUND", menuInfo.getBackground());
                        } else if (menuInfo.isGallery()) {
                            intent = new Intent(context, HDGalleryActivity.class);
                            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", menuInfo.getId());
                            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID", menuInfo.getId());
                            intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE", menuInfo.getTitle());
                        }
                    }

                }
                break;
            case SHOP:
            	// The shop detail page is identified only by the content id.
            	intent = new Intent();
        		intent.setClass(context, ShopDetailActivityV2.class);
        		intent.putExtra("contentid", content.getId());
                break;
        }

        // Types not handled above, and submenu cases that built nothing, end up here.
        if (intent == null) {
            // Only named content is written to the history record list.
            if (!TextUtils.isEmpty(content.getName())) {
                HFRecordContent record = HFRecordContent.fromContent(
                        "history", content);
                HFRecordManager.add(context, record);
            }
            // isAlbum is true when there is no action or when the action's perform returns false;
            // for example, an action that handles the click gives false, and no player starts.
            boolean isAlbum = (content.getAction() != null) ? !content.getAction().perform(context) : true;
            if (isAlbum) {
                intent = PlayInfoFactory.getInstance().createPlayIntent(context, content, 0, 0, 0, "", "", "");
                intent.putExtra("startByRecommend", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        // intent stays null when an action consumed the click, so nothing further starts.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
