package com.zalveno.qdguanghan.fragment;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetRecommendListData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.protocol.GetRecommendList;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.tvui.widget.FocusLinearLayout;

/**
 *@description:商品详情页底部的推荐商品列表，ENTER 打开所选商品
 *
 */
public class ShopDetailRecommendFrag extends BaseFragment implements IAppBaseCallback {

	private HorizontalScrollView scrollView = null;
	private FocusLinearLayout listView = null;
	private AppBaseHandler handler = null;
	private String contentId = null; //当前商品，不在推荐中重复显示

	/**
	 * Requests the shop recommendations; the goods on this detail page are left out of them.
	 */
	public void setData(GetSaleDetailData data) {
		contentId = data.getContent().getId();
		handler = new AppBaseHandler(this);
		GetRecommendList request = new GetRecommendList(getActivity(), Config.getInstance());
		request.setContentType(ContentBase.ContentType.SHOP.toString());
		request.execute(handler);
	}

	public void setUpFocusId(int id) {
		listView.setNextFocusUpId(id);
	}

	public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
		listView.setOnFocusChangeListener(listener);
	}

	public int getFocusViewId() {
		return listView.getId();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_shop_detail_recommend;
	}

	@Override
	protected void initViews(View view) {
		scrollView = (HorizontalScrollView) view.findViewById(R.id.shop_detail_recommend_scroll);
		listView = (FocusLinearLayout) view.findViewById(R.id.shop_detail_recommend_list);
		listView.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		listView.setFocusScale(1.1f, 1.1f);
		// The selected poster is scrolled to the middle of the row.
		listView.setOnChildViewSelectedListener((child, selected) -> {
			if (selected) {
				scrollView.smoothScrollTo(child.getLeft() - (scrollView.getWidth() - child.getWidth()) / 2, 0);
			}
		});
	}

	@Override
	public void onProtocolSucceed(IProtocol protocol) {
		if (!(protocol instanceof GetRecommendList) || getActivity() == null) {
			return;
		}
		GetRecommendListData data = (GetRecommendListData) protocol.getModel();
		int margin = getResources().getDimensionPixelSize(R.dimen.d_15dp);
		for (GetContentListData.Content content : data.getRecommendList()) {
			if (content.getId() != null && content.getId().equals(contentId)) {
				continue;
			}
			View view = PageItemFactory.getInstance().createPageItem(content, getActivity()).createView(0, null);
			if (view != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						getResources().getDimensionPixelSize(R.dimen.d_213dp),
						getResources().getDimensionPixelSize(R.dimen.d_303dp));
				params.setMargins(margin, 0, margin, 0);
				listView.addView(view, params);
			}
		}
	}

	@Override
	public void onProtocolFailed(IProtocol protocol) {
	}

	@Override
	public void onHttpFailed(IProtocol protocol) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.release();
		}
	}
}
