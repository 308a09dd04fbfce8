/*
 * Builds the views for one recommended item on a playback page. Type 0 yields a new shop poster
 * whose click calls play(). Type 1 takes the parent's list item view and fills its lower bar with
 * a price, plus a background chosen by whether the item is a shop product with a shop id. Any
 * other type, and type 0 when a view is offered for reuse, is handled by VideoPageItem.createView.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.ui.ContentListItemView;
import com.zalveno.qdguanghan.ui.ShopContentPosterView;

public class PlayRecommendItem extends VideoPageItem {

	public PlayRecommendItem(GetContentListData.Content content, Context context) {
		super(content, context);
	}

	@Override
	public View createView(int type, View convertView) {
		// 0: poster view, 1: list item view
		if (type == 0) {
			// A poster is built only when there is no view to recycle; a non-null convertView
			// falls through to the super call at the end of the method.
			if (convertView == null) {
				return createPoster();
			}
		} else if (1 == type) {
			View view = super.createView(type, convertView);
			View lowerLayout = view.findViewById(R.id.lowerLayout);
			if (lowerLayout != null) {
				lowerLayout.setVisibility(View.VISIBLE);
				TextView lowerLeftTextView = (TextView) view
						.findViewById(R.id.lowerLeftTextView);
				double markingPrice = content.getMarkingPrice();
				double retailPrice = content.getRetailPrice();
				// The bar shows the sum of both prices to two decimals, e.g. 12.5 and 3.0 give
				// "15.50".
				lowerLeftTextView.setText(String.format("%.2f", markingPrice
						+ retailPrice));
				// Content that is not SHOP, or SHOP content with a null or empty shop id, gets the
				// shop_item_bg color; only SHOP content with a shop id gets white.
				if (content.getContentType() != ContentBase.ContentType.SHOP
						|| TextUtils.isEmpty(content.getShopId())) {
					lowerLayout.setBackgroundResource(R.color.shop_item_bg);
				} else {
					lowerLayout.setBackgroundColor(Color.WHITE);
				}
				ImageView mask = (ImageView) view.findViewById(R.id.mask);
				if(null != mask){
					mask.setImageResource(R.drawable.newui_default_portrait_stereoscopic2_frame);
				}
			}
			
			// Installs a listener that does nothing when a child view's selection changes.
			if(view instanceof ContentListItemView){
				((ContentListItemView)view).setOnChildViewSelectedListener((v, selected) -> {
				});
			}
			
			return view;
		}
		return super.createView(type, convertView);
	}

	private ShopContentPosterView createPoster() {
		// Each call makes a new poster; nothing is cached here.
		ShopContentPosterView posterView = new ShopContentPosterView(context) {
		};
		posterView.setContent(content);
		posterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onPosterClick(v);
			}
		});
		return posterView;
	}

	private void onPosterClick(View v) {
		play();
	}
}
