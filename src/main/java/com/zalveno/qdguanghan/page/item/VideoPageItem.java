/*
 * Opens video content. play() hands off to ContentPageItem first, then either opens the shop
 * detail screen for shop-flagged content or builds a play intent. The class also serves as a
 * protocol callback. When a GetContentTVPlayUrl request succeeds, it tries PlayUrlParcer on the
 * returned URL and falls back to OtherTools.startPlayer. Network failures and data failures each
 * show their own toast.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.tools.xmpp.PlayUrlParcer;

import net.wellenia.tools.OtherTools;

public class VideoPageItem extends ContentPageItem implements IAppBaseCallback {

	public VideoPageItem(GetContentListData.Content content, Context context) {
		super(content, context);
	}
	
	@Override
	public void onHttpFailed(IProtocol sender) {
		Toast.makeText(context, R.string.network_error_tips, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onProtocolFailed(IProtocol sender) {
		Toast.makeText(context, R.string.data_error_tips, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onProtocolSucceed(IProtocol sender) {
		if (sender instanceof GetContentTVPlayUrl) {
			GetContentTVPlayUrl protocol = (GetContentTVPlayUrl) sender;
			GetContentTVPlayUrlData data = protocol.getData();
			// The player is started only when PlayUrlParcer.parse returns false for the returned
			// URL.
			if( !PlayUrlParcer.parse(context, data.getPlayInfo().getUrl().toString()) ){
				OtherTools.startPlayer(context, content.getId(), String.valueOf(content.getContentType()), content.getName(), data.getPlayInfo().getUrl().toString());
			}
		}
	}

	@Override
	public boolean play() {
		if(content != null) {
			if (super.play()) {
				return true;
			}
			Intent intent;
			//商品点击进入商品详情
			if(content.getShopFlag() == 1){
				intent = new Intent();
				intent.setClass(context, ShopDetailActivityV2.class);
				intent.putExtra("contentid", content.getId());
			}else{
				// The play intent uses the saved play index from getSettings() and the content's
				// own play parameter.
				intent = PlayInfoFactory.getInstance().createPlayIntent(context, content, 0,
						getSettings().getPlayIndex(), 0, content.getPlayParam(), "", "");
				intent.putExtra("startByRecommend", isStartByRecommend());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
		return true;
	}
	

}
