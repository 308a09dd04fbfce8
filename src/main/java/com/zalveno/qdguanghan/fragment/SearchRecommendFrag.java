/*
 * Shows up to three recommended posters and a set of hot words on the search screen, fetched once
 * each time the activity is created. onCreateView inflates one of two layouts and binds the views.
 * onActivityCreated wraps the callback in a handler and starts a GetHotWords request. On success
 * the model goes through handleRecommendData into the poster row and the hot-word wrap. The shared
 * focus container is shown only when at least one of them received children. Hot words read
 * itemClickListener when they are added, so the host should call setItemClickListener before the
 * data arrives.
 */
package com.zalveno.qdguanghan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetHotWordsData;
import com.zalveno.appbase.prj.bmtv.protocol.GetHotWords;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.page.HotWordView;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.qdguanghan.ui.RowWrapLayout;
import com.zalveno.qdguanghan.ui.ViewIdGenerator;
import com.zalveno.tvui.widget.FocusLinearLayout;

import java.util.ArrayList;

/**
 *@description:推荐搜索的界面
 *
 */
public class SearchRecommendFrag extends Fragment {

	private FocusLinearLayout contentLayout; //装载推荐数据的父布局
	private RowWrapLayout hotWordWrap; //装载热词的父布局
	private RelativeLayout focusContainer; //控制焦点的布局,默认隐藏
	private View.OnClickListener itemClickListener; //推荐海报or搜索热词的点击事件
	private AppBaseHandler handler; //获取数据的handler
	/**
	 * 推荐搜索的数据加载回调监听，为handler对应的回调
	 */
	private IAppBaseCallback callback = new IAppBaseCallback() {

		@Override
		public void onProtocolFailed(IProtocol protocol) {
			Log.verbose("SearchRecommendFrag","onProtocolFailed() \u83b7\u53d6\u70ed\u8bcd\u6570\u636e\u5931\u8d25...");
		}

		@Override
		public void onProtocolSucceed(IProtocol protocol) {
			// Other protocol types are ignored, so only a GetHotWords result fills the screen.
			// Both failure paths only log, which leaves the focus container hidden.
			if(protocol instanceof GetHotWords) {
				GetHotWords getHotWords = (GetHotWords) protocol;
				GetHotWordsData data = getHotWords.getModel();
				handleRecommendData(data);
			}
		}

		@Override
		public void onHttpFailed(IProtocol protocol) {
			Log.verbose("SearchRecommendFrag","onHttpFailed() \u83b7\u53d6\u70ed\u8bcd\u6570\u636e\u5931\u8d25...");
		}
	};
	private HotWordView hotWordView;

	/**
	 * 加载海报推荐和热词
	 * @param handler
	 */
	private void loadHotWords(Handler handler) {
		// Skipped when the fragment is detached, since GetHotWords takes the activity as its
		// context. The result comes back through the handler to callback.
		if(getActivity() != null) {
			new GetHotWords(getActivity(), Config.getInstance()).start(handler);
		}
	}
	
	/**
	 * 判断返回的是否有推荐的热词数据，没有则不显示
	 * @param hotWordArr
	 */
	private void initHotWords(String[] hotWordArr) {
		// Null or empty arrays return early, so the hot-word area is never made visible for them.
		if(hotWordArr == null) {
			Log.verbose("SearchRecommendFrag","initHotword() hotWordArr is null");
			return;
		} else if(hotWordArr.length <= 0) {
			Log.verbose("SearchRecommendFrag","initHotword() hotWordArr is empty");
			return;
		}
		if(getActivity() != null) {
			hotWordView.addHotWords(hotWordArr, itemClickListener);
			// Visibility follows the wrap's child count after adding, not the array length. An
			// addHotWords call that adds no children therefore does not reveal the area.
			if(hotWordWrap.getChildCount() > 0) {
				hotWordWrap.setVisibility(View.VISIBLE);
				hotWordView.setVisibility(View.VISIBLE);
			}
		} else {
			Log.verbose("SearchRecommendFrag","initHotword() activity is exit");
		}
	}
	
	/**
	 * 解析获取的栏目模型，得到热词和推荐海报两部分
	 * @param data
	 */
	private void handleRecommendData(GetHotWordsData data) {
		if(data == null) {
			Log.verbose("SearchRecommendFrag","initRecommendData() data is null");
			return;
		}
		// Posters go first, then hot words. The container check runs after both because it reads
		// the visibility either step may have set.
		initRecommendImages(data.getRecommends());
		initHotWords(data.getHotWords());
		// Example: with no recommends but two hot words that produce children, hotWordWrap becomes
		// visible, and that alone is enough to reveal focusContainer.
		if(contentLayout.getVisibility() == View.VISIBLE
				|| hotWordWrap.getVisibility() == View.VISIBLE) {
			focusContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 *  从返回的数据列表中，获取最多3个推荐海报显示在搜索界面
	 * @param recommends
	 */
	private void initRecommendImages(ArrayList<GetContentListData.Content> recommends) {
		if(recommends == null) {
			Log.error("SearchRecommendFrag","initRecommendImg() recommends is null");
			return;
		} else if(recommends.isEmpty()) {
			Log.error("SearchRecommendFrag","initRecommendImg() recommends isEmpty");
			return;
		}
		LinearLayout.LayoutParams itemLayoutPara = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 10 on the left and 20 on the right of each poster.
		itemLayoutPara.setMargins(10, 0, 20, 0);
		final int length = recommends.size();
		// Stops at three items or at the end of the list, whichever comes first. It also breaks
		// out if the activity goes away partway through the loop.
		for(int i = 0; i < length && i < 3; i++) {

			GetContentListData.Content item = recommends.get(i);
			if (getActivity() == null) {
				break;
			}
			PageItemFactory itemFactory = PageItemFactory.getInstance();
			itemFactory.setSearchMode(true);
			View view = itemFactory.createPageItem(item, getActivity()).createView(1, null);
			// A fresh id is needed so the last poster can name itself as its own right-focus
			// target.
			view.setId(ViewIdGenerator.generateViewId());
			// Marks the last poster shown. With 5 recommends that is i == 2; with 2 recommends it
			// is i == 1. Pointing next-focus-right at itself keeps the right key from leaving the
			// row there.
			if(i == length - 1 || i == 2) {
				view.setNextFocusRightId(view.getId());
			}
			contentLayout.addView(view, itemLayoutPara);
		}
		// The row is revealed only if at least one poster was added, which handleRecommendData
		// then reads to decide on the container.
		if (contentLayout.getChildCount() > 0) {
			contentLayout.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * 初始化搜索界面控件
	 * @param view
	 */
	private void initViews(View view) {
		focusContainer = view.findViewById(R.id.frag_search_recommend_focusRel);
		// The container starts gone and only handleRecommendData shows it. Until data arrives,
		// isContainerVisible returns false and requestContainerFocus only logs.
		focusContainer.setVisibility(View.GONE);
		contentLayout = view.findViewById(R.id.search_recommend_frag_content_linLay);
		contentLayout.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		contentLayout.setFocusScale(1.15f, 1.15f);
		hotWordView = view.findViewById(R.id.search_recommend_frag_hotword_wrap);
		// hotWordWrap is the wrap held inside hotWordView. initHotWords checks its child count and
		// then shows both views.
		hotWordWrap = hotWordView.getRowWrapLayout();
	}
	
	/**
	 * 判断显示区域是否可见
	 * @return
     */
	public boolean isContainerVisible() {
		return focusContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * 将焦点转移到推荐和热词显示区域
	 */
	public void requestContainerFocus() {
		// Focus is requested only when data has revealed the container. Otherwise nothing here can
		// take focus.
		if(focusContainer.getVisibility() == View.VISIBLE) {
			focusContainer.requestFocus();
		} else {
			Log.verbose("SearchRecommendFrag", " no one can hold the focus");
		}
	}

	/**
	 * 推荐海报和热词的通用点击事件监听
	 * @param listener
     */
	public void setItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onDestroy releases this handler, which ties the request's callbacks to the fragment's
		// lifetime.
		handler = new AppBaseHandler(callback);
		loadHotWords(handler);
	}

	/**
	 * 创建推荐搜索界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = -1;
		// Both layouts must provide every id that initViews looks up, because the same binding
		// runs for either choice.
		if(Config.getInstance().getDefaultFlag()==1) {
			layoutId = R.layout.layout_fragment_search_recommend1;
		} else {
			layoutId = R.layout.layout_fragment_search_recommend;
		}
		View v = inflater.inflate(layoutId, container, false);
		initViews(v);
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.release();
	}
}
