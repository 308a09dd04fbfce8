/*
 * A content entry that opens LinkActivity with the content's link URL, id and name when the
 * content's action does not handle the click.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.activity.LinkActivity;

public class LinkPageItem extends ContentPageItem 
{

	public LinkPageItem(GetContentListData.Content content, Context context) 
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
		
        // Launch failures are printed and reported as false, so callers see that nothing opened.
        try 
        {
            Intent intent = new Intent(context, LinkActivity.class);
            intent.putExtra("linkUrl", content.getLinkUrl());
            intent.putExtra("contentID", content.getId());
            intent.putExtra("contentName", content.getName());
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
