/*
 * Shared base for page entries that wrap one content record and draw it either as a grid poster
 * (type 0) or as a list row (type 1). The base play records the item in history, runs the
 * content's attached action and returns that action's result; subclasses launch their own activity
 * when it returns false. The poster view is kept in a field so that setContent and getPosterView
 * can bind content in either order, while list rows are rebound using the content id stored in
 * their tag. Both click handlers route to play and turn any exception into a toast.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Settings;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.ui.ContentListItemView;
import com.zalveno.qdguanghan.ui.ContentPosterView;

public abstract class ContentPageItem implements IPageItem {

	public ContentPageItem(Context context)
	{
        this.context = context;
        this.settings = new Settings(context);
	}

	public ContentPageItem(GetContentListData.Content content, Context context) 
	{
		this.context = context;
		this.content = content;
		this.settings = new Settings(context);
	}

	/**
	 * The single poster this item hands out; once it is set, later createView calls without a
	 * recycled poster return it.
	 */
	private ContentPosterView posterView;

	
	/**
	 * Subclasses can return false to keep their entries out of history; by default, named content
	 * is recorded.
	 */
	protected boolean shouldRecordHistory()
	{
		return true;
	}

	
	///////////////////////////////////////////////////////////////////////////
	// IPageItem
	///////////////////////////////////////////////////////////////////////////
	
	protected Context context;
	protected GetContentListData.Content content;
	/**
	 * Subclasses copy this into the startByRecommend extra of the intent they launch.
	 */
	protected boolean startByRecommend = false;
	/**
	 * Built once per item from the context; subclasses read the play mode from it.
	 */
	private Settings settings = null;
	
	public boolean isStartByRecommend() 
	{
		return startByRecommend;
	}
	
	public void setStartByRecommend(boolean startByRecommend) 
	{
		this.startByRecommend = startByRecommend;
	}

	@Override
	public void release() 
	{
		
	}

	@Override
	public boolean play() 
    {
		if(content != null && !TextUtils.isEmpty(content.getName()))
		{
			if(shouldRecordHistory())
			{
				HFRecordContent record = HFRecordContent.fromContent("history", content);
				// The exists check keeps repeated clicks from adding the same history record
				// twice.
				if(!HFRecordManager.exists(context, "history", record.getId()))
				{
					HFRecordManager.add(context, record);
				}
			}
		}
		
		if(content!=null && content.getAction()!=null)
		{
			// The action's result is returned as it is; false tells subclasses to fall back to
			// their own launch.
			return content.getAction().perform(context);
		}
		
		return false;
    }

	@Override
    public String getContentId() 
    {
        return content != null ?  content.getId() : "0";
    }
	
	protected Settings getSettings()
	{
		return settings;
	}
	
	public void setContent(GetContentListData.Content content) 
	{
		this.content = content;
		
		bindPosterContent();
	}
	
	/**
	 * Does nothing until both content and poster exist. setContent and getPosterView both call
	 * it, so whichever runs second does the binding.
	 */
	protected void bindPosterContent()
	{
		if(content != null && posterView != null)
		{
			posterView.setContent(content);
		}
	}


	///////////////////////////////////////////////////////////////////////////
	// getView
	///////////////////////////////////////////////////////////////////////////


	@Override
	public View createView(int type, View convertView) 
	{
		switch (type) 
		{
		// 栅格封面
		case 0:
			return getPosterView(convertView);

		// 列表封面
		case 1:
			return getListItemView(convertView);
		}
		// Any other type yields null, so callers should ask only for 0 or 1.
		return null;
	}

	private View getPosterView(View convertView) 
	{
		ContentPosterView view = null;
		if (convertView instanceof ContentPosterView) 
		{
			// 利用缓存
			view = (ContentPosterView) convertView;
			posterView = view;
		} 
		else
		{
			// A convertView of another class is not reused; the earlier poster is returned without
			// rebinding or a new click listener.
			if(posterView != null)
			{
				return posterView;
			}
			
			view = new ContentPosterView(context);
			posterView = view;
		}
		
		bindPosterContent();
		
		view.setOnClickListener(v -> onPosterClick(v));

		return view;
	}

	private View getListItemView(View convertView) 
	{
		ContentListItemView view = null;
		if (convertView instanceof ContentListItemView) 
		{
			// 利用缓存
			view = (ContentListItemView) convertView;
		} 
		else 
		{
			view = new ContentListItemView(context);
		}

		// The tag holds the id of the content last bound to this row and must be a String or null.
		// When it matches, the reset, image load and icon flags are skipped; for example, a row
		// tagged "42" shown again for content "42" only refreshes its extra info, tag and
		// selection listener.
		Object id = view.getTag();
		if (content != null) 
		{
			String newId = (id != null) ? (String)id : "";
			if(!(newId.equals(content.getId())))
			{
				view.reset();
				view.getTitleView().setText(content.getName());
				view.setSuperScriptUrl(content.getSuperScriptUrl());
				
				boolean isShopContent = false;
				boolean isShopSquareIcon = false;
				
				if(content.getContentType() == ContentBase.ContentType.SHOP)
				{
					isShopContent = true;
				}

				// 是否是商品栅格图标
				String imgUrl = content.getImageUrl();
				if (isShopContent && !TextUtils.isEmpty(content.getSquareIconUrl()))
				{
					imgUrl = content.getSquareIconUrl();
					isShopSquareIcon = true;
				}

				// 设置标签，给外面判断用
				view.setShopSquareIcon(isShopSquareIcon);

				try 
				{
					Glide.with(context)
							.load(imgUrl)
							.into(view.getForegroundView());
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				// 播放图标
				String videoUrls = content.getVideoUrls();
				// The play icon appears only on shop content that has video URLs.
				if (isShopContent && !TextUtils.isEmpty(videoUrls)) 
				{
					view.setPlayContIcon(true);
				} 
				else 
				{
					view.setPlayContIcon(false);
				}

				if (content.getContentType() == ContentBase.ContentType.SUBMENU) 
				{
					GetMenuData.Menu menu = content.getMenu();
					view.setSubMenu(true, menu);
				} 
				else 
				{
					view.setSubMenu(false, null);
				}

				view.setOnClickListener(v ->onIconClick(v));
			}
			view.setExtraInfo(content.getExtraInfo());
			
			view.setTag(content.getId());
			
			// When selected, the mask hides and the caption turns white on black, opaque for
			// square shop icons and alpha 222 otherwise; when deselected, the mask shows and black
			// text sits on white, solid for square shop icons and alpha 178 otherwise.
			view.setOnChildViewSelectedListener((iconView, isSelected) -> 
			{

				Log.debug("", "ContentPageItem tag: " + iconView.getTag(R.id.tag_is_icon));
				View maskView = iconView.findViewById(R.id.mask);
				if (maskView != null)
				{
					maskView.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
				}

				TextView upperTextView = (TextView)iconView.findViewById(R.id.upperTextView);
				if (upperTextView != null) 
				{
					upperTextView.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
					if ("Shop_SquareIcon".equals(iconView.getTag(R.id.tag_is_icon))) 
					{
						upperTextView.setBackgroundColor(isSelected ? Color.argb(255, 0, 0, 0) : Color.WHITE);
					}
					else 
					{
						upperTextView.setBackgroundColor(isSelected ? Color.argb(222, 0, 0, 0) : Color.argb(178, 255, 255, 255));
					}
				}
			});
		}

		return view;
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Event
	///////////////////////////////////////////////////////////////////////////
	
	private void onIconClick(View v) 
	{
		try 
		{
			play();
		} 
		catch (Exception e) 
		{
			// Failures from play, including a subclass's activity launch, are printed and reported
			// with a toast instead of reaching the view.
			e.printStackTrace();
			Toast.makeText(context, R.string.record_data_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void onPosterClick(View v) 
	{
		try 
		{
			play();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Toast.makeText(context, R.string.record_data_error, Toast.LENGTH_SHORT).show();
		}
	}
}
