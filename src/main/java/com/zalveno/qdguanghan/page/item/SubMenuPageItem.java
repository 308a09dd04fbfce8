/*
 * Represents a menu entry shown as a poster. For type 0 it returns a menu poster, either a
 * recycled convertView or one cached per item, and a click calls play(). play() tries the
 * inherited behaviour first, then plays the menu directly if it is playable. Failing that, it
 * delegates to a page item built from the menu's linked content, and finally opens a flash sale,
 * subject, gallery or category screen with the menu id, parent id and title. shouldRecordHistory
 * tells the base class which menus count for history.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.qdguanghan.activity.CategoryActivityV2;
import com.zalveno.qdguanghan.activity.HDGalleryActivity;
import com.zalveno.qdguanghan.activity.LimitedShoppingActivity;
import com.zalveno.qdguanghan.activity.SubjectActivity;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.ui.MenuContentPosterView;

public class SubMenuPageItem extends ContentPageItem {

	/**
	 * A cached poster, used only when convertView is not already a MenuContentPosterView.
	 */
	private MenuContentPosterView menuPoster;

	public SubMenuPageItem(GetContentListData.Content content, Context context) {
		super(content, context);
		this.content = content;
	}

	private void onMenuClick(View v) {
		// Any exception from the navigation chain is printed and shown as a short toast, instead
		// of propagating out of the click handler.
		try {
			play();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.record_data_error, Toast.LENGTH_SHORT).show();
		}
	}

	private View getPosterView(View convertView) {
		MenuContentPosterView menuPosterView;
		// A recycled poster is reused directly; the rebinding below replaces its old content and
		// click listener.
		if (convertView instanceof MenuContentPosterView) {
			menuPosterView = (MenuContentPosterView) convertView;
		} else {
			if (menuPoster == null) {
				menuPoster = new MenuContentPosterView(context) {
				};
			}

			menuPosterView = menuPoster;
		}
		
		// When content is null the poster is returned unbound and without a click listener.
		if( null != content ){
			menuPosterView.clearUpdateTag();
			menuPosterView.setContent(content);
			menuPosterView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onMenuClick(v);
				}
			});
		}
		return menuPosterView;
	}
	
	@Override
	protected boolean shouldRecordHistory() {
		if (content!=null && content.getMenu()!=null){
			GetMenuData.Menu menu = content.getMenu();
			// History is skipped only for a menu that is neither flash sale, subject nor gallery;
			// null content or a null menu counts as recordable.
			if(menu.getActType() != GetMenuData.Menu.ActType.FLASHSALE && menu.getActType() != GetMenuData.Menu.ActType.SUBJECT && !menu.isGallery()){
				return false;
			}
		}
		return true;
	}

	@Override
	public View createView(int type, View convertView) {
		// 0: poster view
		if (type == 0) {
			return getPosterView(convertView);
		} else {
			return super.createView(type, convertView);
		}
	}
	
	@Override
	public boolean play() {
		if (super.play()) {
			return true;
		} else {
			GetMenuData.Menu menu = content.getMenu();
			if ( menu == null) {
				return false;
			}
			// The content's name is copied onto the menu before any of the launch paths below.
			menu.setContentName(content.getName());
			if (menu.isPlayable()) {
				// Playable menus start playback with zero indices and empty string parameters and
				// return at once.
				Intent intent = PlayInfoFactory.getInstance().createPlayIntent(context, content, 0, 0, 0,
						"", "", "");
				context.startActivity(intent);
				return true;
			}

			// the menu may stand for a page item of its own
			IPageItem pageItem = PageItemFactory.getInstance().createPageItem(
					menu.getLinkContent(), context);
			// A linked page item's play() result is returned as is, so none of the screens below
			// are opened.
			if (pageItem != null) {
				return pageItem.play();
			}

			Intent intent;
			// Flash sale and subject are checked before isGallery, so a gallery menu with either
			// of those act types opens that act type's screen.
			if (menu.getActType() == GetMenuData.Menu.ActType.FLASHSALE) {
				intent = new Intent(context, LimitedShoppingActivity.class);
			}else if (menu.getActType() == GetMenuData.Menu.ActType.SUBJECT) {
				intent = new Intent(context, SubjectActivity.class);
			}else{
				if (menu.isGallery()) {
					intent = new Intent(context, HDGalleryActivity.class);
				} else {
					intent = new Intent(context,
							CategoryActivityV2.class);
					//区分是否推荐栏目进入
					intent.putExtra("startByRecommend", isStartByRecommend());
				}
			}
			intent.putExtra("com.zalveno.qdguanghan.activity.MENU.ID", menu.getMenuId());
			intent.putExtra("com.zalveno.qdguanghan.activity.MENU.PARENTID",
					menu.getParentId());
			intent.putExtra("com.zalveno.qdguanghan.activity.MENU.TITLE", menu.getTitle());
			// Only the flash sale and subject screens receive the background extra.
			if(menu.getActType() == GetMenuData.Menu.ActType.FLASHSALE
					|| menu.getActType() == GetMenuData.Menu.ActType.SUBJECT){
				intent.putExtra("com.zalveno.qdguanghan.activity.MENU.BACKGROUND", menu.getBackground());
			}
			// NEW_TASK lets startActivity work even when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
	}
}
