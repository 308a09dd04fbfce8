/*
 * A shop entry that keeps the inherited grid poster and list row for types 0 and 1, and draws any
 * other type as a FlashSaleItemView.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.view.View;

import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.ui.FlashSaleItemView;

public class FlashSalePageItem extends ShopPageItem 
{

	public FlashSalePageItem(GetContentListData.Content content, Context context) 
	{
		super(content, context);
	}

	@Override
	public View createView(int type, View convertView) 
	{
		// 栅格封面
		if (type == 0)
		{
			return super.createView(type, convertView);
		}
		
		FlashSaleItemView view = null;
		// A recycled FlashSaleItemView is reused for every type except 0 and 1.
		if (type != 1 && convertView instanceof FlashSaleItemView) 
		{
			// 利用缓存
			view = (FlashSaleItemView) convertView;
		}
		else 
		{
			// 列表封面
			if (type == 1) 
			{
				// Type 1 never reaches the reuse branch, so it always goes to the inherited list
				// row.
				return super.createView(type, convertView);
			}
			else
			{
				view = new FlashSaleItemView(context);
			}
		}
		
		// Reused and new views are both rebound and given a click listener that calls play.
		view.setContent(content);
		
		view.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				play();
			}
		});

		return view;
	}


	
}
