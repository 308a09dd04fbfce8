/*
 * Handles content that this version of the app cannot show. play() shows a version-expired toast
 * unless the content is null or EMPTY, then opens RecommendActivity, returning true on success.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.activity.RecommendActivity;

public class UnknownPageItem extends ContentPageItem {

	public UnknownPageItem(GetContentListData.Content content, Context context) {
		super(content, context);
	}
	@Override
	public boolean play() {
		// Null or EMPTY content skips the toast but still navigates to the recommend screen.
		if(content!=null&&content.getContentType() != ContentBase.ContentType.EMPTY )
		{
			Toast.makeText(context, R.string.version_expired_tips, Toast.LENGTH_SHORT).show();
		}
		
		Intent intent;
		try {
			intent = new Intent(context, RecommendActivity.class);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
