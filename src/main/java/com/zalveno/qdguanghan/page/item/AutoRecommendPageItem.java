/*
 * Shows auto-recommended entries with an AutoRecommendPosterView instead of the base poster, and
 * keeps its own reference to that view in posterView2. setContent rebinds that view whenever the
 * content changes. createView reuses a recycled poster or the one it made before. Clicking the
 * poster calls play, which lets the base class record history and run the content's action first,
 * and builds a player intent only when that reports false.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.ui.AutoRecommendPosterView;

public class AutoRecommendPageItem extends ContentPageItem 
{

	public AutoRecommendPageItem(Context context) 
	{
		super(context);
	}
	
	

	@Override
	public void setContent(GetContentListData.Content content) {
		super.setContent(content);
		
		if(posterView2 != null)
		{
			posterView2.setContent(content);
		}
	}



	//---------------------------------------------------------------------------------------
	// 生命周期
	//---------------------------------------------------------------------------------------

	@Override
	public View createView(int type, View convertView) 
	{
		AutoRecommendPosterView view = null;
		if (convertView instanceof AutoRecommendPosterView) 
		{
			// 利用缓存
			view = (AutoRecommendPosterView) convertView;
			posterView2 = view;
			if (content instanceof GetContentListData.Content)
			{
				view.setContent(content);
			}
		} 
		else
		{
			// With no recycled poster, the view made on an earlier call is handed back as it is,
			// so each item owns at most one poster.
			if(posterView2 != null)
			{
				return posterView2;
			}
			
			view = new AutoRecommendPosterView(context);
			posterView2 = view;
		}
		
		view.setOnClickListener(v -> onPosterClick(v));

		return view;
	}

	@Override
	public boolean play() 
	{
		if(!super.play())
		{
			ContentBase.ContentType type = content.getContentType();
			// Auto-recommended content carries its real type as a string in typeInfo, which is
			// parsed here so the player gets a concrete type.
			if (ContentBase.ContentType.AUTO_RECOMMEND == type) 
			{
				type = ContentBase.ContentType.fromString(content.getTypeInfo());
			}
			
			String urls = "";
			if(type == ContentBase.ContentType.IQIYI)
			{
				urls = content.getVideoUrls();
			}
			
			Intent intent = PlayInfoFactory.getInstance().createPlayIntentById(context, content.getId(), content.getName(), type, 0, getSettings().getPlayMode(), 0, urls, "", "");
			intent.putExtra("startByRecommend", isStartByRecommend());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// Returns true both when the base action handled the click and when a player was launched.
		return true;
	}



	//---------------------------------------------------------------------------------------
	// 事件
	//---------------------------------------------------------------------------------------

	private void onPosterClick(View view) 
	{
		play();
	}


	
	//---------------------------------------------------------------------------------------
	// UI
	//---------------------------------------------------------------------------------------

	private AutoRecommendPosterView posterView2;


}
