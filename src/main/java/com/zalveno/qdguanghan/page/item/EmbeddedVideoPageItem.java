/*
 * A page entry that plays video inside the page instead of launching another screen. The first
 * createView builds a CachedVideoView and asks the server for the content's play URL, with this
 * object receiving the reply through an AppBaseHandler; later calls return the same view. On
 * success, the single returned URL becomes the view's cache list, and either failure path shows a
 * data error toast.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.ui.CachedVideoView;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedVideoPageItem implements IPageItem, IAppBaseCallback 
{
    protected Context context;
    protected GetContentListData.Content content;
    private AppBaseHandler handler;
    
    
    public EmbeddedVideoPageItem(GetContentListData.Content content, Context context) 
    {
        this.context = context;
        this.content = content;
        handler = new AppBaseHandler(this);
    }

	@Override
	public boolean play() 
	{
		// Clicks are not handled here; false means nothing was started.
		return false;
	}

    @Override
    public void onProtocolFailed(IProtocol protocol) 
    {
        Toast.makeText(context, R.string.data_error_tips, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) 
    {
        if (protocol instanceof GetContentTVPlayUrl) 
      	{
      		GetContentTVPlayUrlData data = ((GetContentTVPlayUrl) protocol).getData();
      		List<CachedVideoView.CacheEntry> urls = new ArrayList<CachedVideoView.CacheEntry>();
      		// videoView is not null here, because the request is issued only after the view is
      		// created.
      		CachedVideoView.CacheEntry cache = new CachedVideoView.CacheEntry(data.getPlayInfo().getUrl());
      		urls.add(cache);
      		videoView.setCaches(urls);
        }
    }

    @Override
    public void onHttpFailed(IProtocol protocol) 
    {
        Toast.makeText(context, R.string.data_error_tips, Toast.LENGTH_SHORT).show();
    }
    
    private CachedVideoView videoView = null;
    
    
    

	@Override
	public void release() 
	{
	}

	@Override
	public View createView(int type, View convertView) 
	{
		// The request runs once per item, since later calls find the view already built.
		if(videoView == null)
		{
			videoView = new CachedVideoView(context);
	
			GetContentTVPlayUrl protocol = new GetContentTVPlayUrl(context, Config.getProtocolConfig());
			protocol.setContentId(content.getId());
			protocol.execute(handler);
		}
		
		return videoView;

	}

	@Override
	public String getContentId() 
	{
		return content != null ?  content.getId() : "0";
	}

}
