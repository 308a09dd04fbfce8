/*
 * Builds the views for one item in search results. Type 0 yields a new shop poster that calls
 * play() when clicked. Type 1 takes the parent's list item view and passes it to bindItemView,
 * which shows the summed price and picks the bar background. It also hides the mask and sets a
 * fixed item size. Any other type, and type 0 with a view to reuse, goes to
 * VideoPageItem.createView.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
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

public class SearchPosterItem extends VideoPageItem {
	/**
	 * Kept alongside the inherited context and used only to read the item size dimensions in
	 * bindItemView.
	 */
	private Context localContext;
	public SearchPosterItem(GetContentListData.Content content, Context context) {
		super(content, context);
		this.localContext = context;
	}

	@Override
	public View createView(int type, View convertView) {
		// 0: poster view, 1: list item view
		if (type == 0) {
			// With a non-null convertView no poster is built, and the call falls through to the
			// super call below.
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

	private void bindItemView(View view) {
		View lowerLayout = view.findViewById(R.id.lowerLayout);
		if (lowerLayout != null) {
			lowerLayout.setVisibility(View.VISIBLE);
			TextView lowerLeftTextView = (TextView) view
					.findViewById(R.id.lowerLeftTextView);
			double markingPrice = content.getMarkingPrice();
			double retailPrice = content.getRetailPrice();
			// Marking and retail prices are added, then formatted to two decimals, e.g. 99.0 and
			// 0.9 give "99.90".
			lowerLeftTextView.setText(String.format("%.2f", markingPrice
					+ retailPrice));
			// Non-SHOP content, or SHOP content without a shop id, gets shop_item_bg; shop items
			// with an id get search_item_background_color.
			if (content.getContentType() != ContentBase.ContentType.SHOP
					|| TextUtils.isEmpty(content.getShopId())) {
				lowerLayout.setBackgroundResource(R.color.shop_item_bg);
			} else {
				lowerLayout.setBackgroundResource(R.color.search_item_background_color);
			}
			ImageView mask = (ImageView) view.findViewById(R.id.mask);
			if(null != mask){
				mask.setBackgroundColor(context.getResources().getColor(R.color.item_default_bg));
				// The mask is given the default background but then removed from layout, so it
				// does not cover the search item.
				mask.setVisibility(View.GONE);
			}
		}
		
		if(view instanceof ContentListItemView){
			ContentListItemView contentView = (ContentListItemView) view;
			// Both sizes are dimension resources converted to pixels; note that setItemSize takes
			// width first.
			int height = localContext.getResources().getDimensionPixelSize(R.dimen.d_303dp);
			int width = localContext.getResources().getDimensionPixelSize(R.dimen.d_230dp);
			contentView.setItemSize(width, height);
			contentView.setOnChildViewSelectedListener((v, selected) -> {
			});
		}
	}
}
