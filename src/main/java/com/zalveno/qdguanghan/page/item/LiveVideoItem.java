/*
 * A live video entry whose play skips the base history and action handling, and chooses between
 * the new live player and the general player based on the content's typeInfo.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.player.ZalvenoPlayerActivity;
import com.zalveno.qdguanghan.player.PlayInfoFactory;

public class LiveVideoItem extends ContentPageItem 
{

	public LiveVideoItem(Context context) 
	{
		super(context);
	}


	public LiveVideoItem(GetContentListData.Content content, Context context) 
	{
		super(content, context);
	}

	@Override
	public boolean play() 
	{
		String videoUrls = content.getTypeInfo();
		Intent intent;
		// Only a typeInfo shaped "<type>#<group>" whose type matches NEW_LIVE selects the new live
		// player; for example, "abc#" splits into one part and returns true with nothing launched.
		if(!TextUtils.isEmpty(videoUrls) && videoUrls.contains("#"))
		{
			String[] urlParams = videoUrls.split("#");
			if(urlParams.length <= 1 || !ContentBase.ContentType.NEW_LIVE.toString().equals(urlParams[0]))
			{
				return true;
			}

			// 新直播
			SharedPreferences sp = context.getSharedPreferences("sp_live_history", Context.MODE_PRIVATE);
			// The series id and group id go to the sp_live_history preferences; the intent itself
			// carries no channel id.
			sp.edit().putString("seriesId", content.getId()).apply();
			sp.edit().putString("groupId",urlParams[1]).apply();
			
			intent = new Intent(context, ZalvenoPlayerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("smallToLarge", true);
            intent.putExtra("showToastOnExit", true);
            intent.putExtra("liveChannel", true);
		}
		else
		{
			// Any typeInfo without a "#", including an empty one, uses the general play intent
			// with the user's play mode.
			intent = PlayInfoFactory.getInstance().createPlayIntent(context, content, 0, getSettings().getPlayMode(), 0, content.getImageUrl(), "", "");
			intent.putExtra("startByRecommend", isStartByRecommend());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		context.startActivity(intent);
		
		return true;
	}

	
	
}
