/*
 * Shows a subject as a single non-focusable poster. For type 0 the poster is built once and
 * cached; it loads imageUrl with Glide when the url is not empty and blocks focus on its
 * descendants. Other types go to ContentPageItem.createView. play() always returns false, and
 * getContentId returns the title.
 */
package com.zalveno.qdguanghan.page.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.zalveno.widget.PosterViewEx;

public class SubjectPageItem extends ContentPageItem {

	private PosterViewEx posterView4;
	private String imageUrl;
	private String title;
	
	@Override
	public View createView(int type, View convertView) {
		// 0: poster view
		if (type == 0 ) {
			if( null == posterView4 ){
				posterView4 = new PosterViewEx(context);
				// An empty or null url leaves the poster without an image; exceptions thrown by
				// the Glide call are caught and printed.
				if(!TextUtils.isEmpty(imageUrl)){
					try{
						Glide.with(context).load(imageUrl).into(posterView4.getForegroundView());
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				posterView4.setFocusable(false);
				posterView4.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
			return posterView4;
		} else {
			return super.createView(type, convertView);
		}
	}

	@Override
	public String getContentId() {
		return title;
	}
	
	protected SubjectPageItem() {
		super(null);
	}
	
	@Override
	public boolean play() {
		return false;
	}
}
