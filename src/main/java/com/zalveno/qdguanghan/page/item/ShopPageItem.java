/*
 * Represents a shop product on a content page. The type 0 poster is created once and cached per
 * item, so bindPosterContent can later rebind it to the current content. The type 1 list view gets
 * the summed price and a background chosen by whether the item is a shop product with a shop id.
 * play() tries the inherited behaviour first and otherwise opens ShopDetailActivityV2 with the
 * content id, but only when the context is an Activity.
 */
package com.zalveno.qdguanghan.page.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.ui.ContentListItemView;
import com.zalveno.qdguanghan.ui.ShopContentPosterView;

import java.io.Serializable;

public class ShopPageItem extends ContentPageItem {
	/**
	 * A serializable holder of a name, id and url; this class itself does not use it.
	 */
	public static class ShopContent implements Serializable {
		public String name;

		public String id;

		public String url;
	}

	/**
	 * Created lazily by createPoster and reused afterwards; it stays null until the first type 0
	 * request, so bindPosterContent does nothing before then.
	 */
	private ShopContentPosterView posterView = null;

	public ShopPageItem(GetContentListData.Content content, Context context) {
		super(content, context);
	}

	@Override
	protected void bindPosterContent() {
		if (null != posterView) {
			posterView.setContent(content);
		}
	}

	@Override
	public View createView(int type, View convertView) {
		// 0: poster view, 1: list item view
		if (type == 0) {
			// A non-null convertView skips the poster and falls through to the super call below.
			if (convertView == null) {
				return createPoster();
			}
		} else if (1 == type) {
			View view = super.createView(type, convertView);
			bindItemView(view);
			return view;
		}
		return super.createView(type, convertView);
	}

	private View createPoster() {
		// Later type 0 requests return the same view instance, already bound and with its click
		// listener set.
		if (null == posterView) {
			posterView = new ShopContentPosterView(context) {
			};
			posterView.setContent(content);
			posterView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onPosterClick(v);
				}
			});
		}
		return posterView;
	}

	private void onPosterClick(View v) {
		play();
	}
	
	private void bindItemView(View view){
		View lowerLayout = view.findViewById(R.id.lowerLayout);
		if (lowerLayout != null) {
			lowerLayout.setVisibility(View.VISIBLE);
			TextView lowerLeftTextView = (TextView) view
					.findViewById(R.id.lowerLeftTextView);
			double markingPrice = content.getMarkingPrice();
			double retailPrice = content.getRetailPrice();
			// Shows the sum of both prices to two decimals, e.g. 20.0 and 5.25 give "25.25".
			lowerLeftTextView.setText(String.format("%.2f", markingPrice
					+ retailPrice));
			if (content.getContentType() != ContentBase.ContentType.SHOP
					|| TextUtils.isEmpty(content.getShopId())) {
				lowerLayout.setBackgroundResource(R.color.shop_item_bg);
			} else {
				// Only SHOP content with a non-empty shop id gets a white bar.
				lowerLayout.setBackgroundColor(Color.WHITE);
			}
			ImageView mask = (ImageView) view.findViewById(R.id.mask);
			if(null != mask){
				// The mask gets item_default_bg but stays visible.
				mask.setBackgroundColor(context.getResources().getColor(R.color.item_default_bg));
			}
		}
		
		if(view instanceof ContentListItemView){
			ContentListItemView contentView = (ContentListItemView) view;
			contentView.setOnChildViewSelectedListener((v, selected) -> {
			});
		}
	}

	@Override
	public boolean play() {
		// The detail screen is a fallback, used only when the inherited play() reports that it did
		// not handle the item.
		if (super.play()) {
			return true;
		} else {
			// Only an Activity context opens the detail screen, and no FLAG_ACTIVITY_NEW_TASK is
			// set; any other context returns false.
			if (context instanceof Activity) {
				Intent intent = new Intent();
				intent.setClass(context, ShopDetailActivityV2.class);
				intent.putExtra("contentid", content.getId());
				context.startActivity(intent);
				return true;
			} else {
				return false;
			}
		}
	}

}
