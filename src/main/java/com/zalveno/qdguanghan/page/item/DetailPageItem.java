/*
 * A content entry that opens ContentActivity for the content id when the content's action does not
 * handle a click.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.activity.ContentActivity;

public class DetailPageItem extends ContentPageItem 
{

	public DetailPageItem(Context context) 
	{
		super(context);
	}

	public DetailPageItem(GetContentListData.Content content, Context context) 
	{
		super(content, context);
	}

	@Override
	public boolean play() 
	{
		if(super.play())
		{
			return true;
		}
		
		// A failed launch is printed and reported as false; a started activity reports true.
		try
		{
			Intent intent = new Intent(context, ContentActivity.class);
			intent.putExtra("contentid", content.getId());
			intent.putExtra("startByRecommend", isStartByRecommend());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		    return false;
		}
		
		return true;
	}

}
