/*
 * Shows search results for a keyword in a focusable grid and opens the item the user picks. The
 * host activity must implement SearchOperator, which onAttach checks. The host calls startSearch
 * with a SearchDataManager that is queried for the keyword. doSearch resets the grid, then either
 * fills the adapter or shows the no-data hint and tells the host where to focus. Each cell carries
 * its ResultContent as a tag, which one shared click listener reads to open a player, detail or
 * menu screen and then record history. The fragment is also its own handler callback for play-URL
 * results and plays the tagged content on success.
 */
package com.zalveno.qdguanghan.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.bumptech.glide.Glide;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.Settings;
import com.zalveno.qdguanghan.activity.ContentActivity;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.activity.StartActivity;
import com.zalveno.qdguanghan.adapter.SearchResultGVAdapter;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.data.SearchDataManager;
import com.zalveno.qdguanghan.db.ResultContent;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.tools.xmpp.PlayUrlParcer;
import com.zalveno.tvui.widget.FocusGridView;

import java.util.List;

import net.wellenia.tools.OtherTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@description:搜索结果显示界面
 *
 */
public class SearchResultFrag extends Fragment implements IAppBaseCallback{

	private SearchResultGVAdapter<ResultContent> adapter; //网格显示控件的adapter
	private TextView noDataHint; //无数据的界面
	/**
	 * 搜索结果数据展示区域
	 */
	private FocusGridView gridView;
	private String currentKeyword = null; //当前搜索关键字
	private SearchOperator searchOperator; //无结果时通知外部转移焦点
	private AppBaseHandler handler; //获取content详情
	
	/**
	 * 逐个处理搜索结果数据，交由适配器绑定
	 */
	private void initGridView() {
		// One listener instance is shared by every cell. It tells cells apart through the tag set
		// in createItemView.
		ResultOnclickListener itemOnclickListener 
									= new ResultOnclickListener();
		adapter = new SearchResultGVAdapter<ResultContent>();
		gridView.setAdapter(adapter);
		gridView.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		gridView.setFocusMovingDuration(200);
		gridView.setFocusScale(1.12f, 1.12f);
		// Cell creation is delegated to createItemView, which captures the shared listener.
		adapter.setViewCreator((position, item, itemView, parent) -> {
            return createItemView(itemOnclickListener, position, 
                    item, itemView, parent);
        });
	}

	/**
	 * 备注：创建item
	 * @param itemOnclickListener 点击监听
	 * @param pos 位置
	 * @param item 数据
	 * @param itemView view
	 * @param parent 容器
	 * @return
     */
	private View createItemView(ResultOnclickListener itemOnclickListener,
                                int pos, ResultContent item, View itemView, ViewGroup parent) {
		// Only a freshly inflated cell gets the fixed 200dp by 280dp size; a recycled view keeps
		// the params from its first inflate. Every path then rebinds the tag, title, poster and
		// price.
		if (itemView == null) {
			itemView = getActivity().getLayoutInflater().inflate(
					R.layout.item_search_result, null);
			int nWidth = getResources().getDimensionPixelOffset(R.dimen.d_200dp);
			int nHeight = getResources().getDimensionPixelOffset(R.dimen.d_280dp);
			itemView.setLayoutParams(new AbsListView.LayoutParams(nWidth, nHeight));
		}
		LinearLayout linearLayout = itemView.findViewById(R.id.item_search_result);
		// The tag must sit on the same view that gets the listener, because onClick reads
		// v.getTag() from the clicked view. Rebinding on reuse keeps the tag in step with the
		// position.
		linearLayout.setTag(item);
		linearLayout.setOnClickListener(itemOnclickListener);

		TextView title = itemView.findViewById(R.id.item_search_result_name_tv);
		title.setText(item.getName());
		ImageView img = itemView.findViewById(R.id.item_search_result_poster);
		//海报展示
		Glide.with(itemView.getContext()).load(item.getPosterUrl()).into(img);
		TextView price = itemView.findViewById(R.id.item_search_result_price_tv);
		// Example: a price of 99 is shown as ￥99. The value from getPrice is concatenated as-is.
		price.setText("￥" + item.getPrice());
		return itemView;
	}
	
	/**
	 * 使能搜索数据的GridView
	 */
	private void enableGridFocus() {
		gridView.setFocusable(true);
	}
	
	/**
	 * 使用播放地址开始播放content内容
	 * @param urlObj
	 */
	private void playContent(GetContentTVPlayUrlData urlObj, ResultContent resultContent) {
		// A missing model shows the data error toast instead of playing.
		if (urlObj == null) {
			Toast.makeText(getActivity(),R.string.data_error_tips, Toast.LENGTH_LONG).show();
			return;
		}
		// When PlayUrlParcer.parse returns false, the URL goes to OtherTools.startPlayer with the
		// item's id, type and name. A true result ends the method here.
		if (!PlayUrlParcer.parse(getActivity(), urlObj.getPlayUrlInfo().getUrl().toString())) {
			OtherTools.startPlayer(getActivity(), resultContent.getId(),resultContent.getType().toString(),
					resultContent.getName(), urlObj.getPlayUrlInfo().getUrl().toString());
		}
	}
	
	private void doSearch(SearchDataManager sdm, String keyword) {
		// Every search first hides the grid and the hint and clears the keyword, so a lookup with
		// no results never leaves older results on screen.
		gridView.setVisibility(View.GONE);
		gridView.clearFocusState();
		noDataHint.setVisibility(View.GONE);
		currentKeyword = null;
		// On the CHANNEL_XSJ channel, the grid is switched to manual search focus before results
		// are shown.
		if(Config.getInstance().getChannel() == ChannelEnum.CHANNEL_XSJ) {
			gridView.setSearchFocusManually(true);
		}
		// When the list for keyword is null or empty, the no-data hint is shown instead.
		if(sdm.getResults(keyword)==null
				|| sdm.getResults(keyword).isEmpty()) {
			showNoData();
		} else {
			// The keyword is stored only when results exist, so currentKeyword stays null after an
			// empty search.
			currentKeyword = keyword;
			//显示新的搜索结果
			List<ResultContent> newResult = sdm.getResults(keyword);
			showResults(newResult);
		}
	}
	
	/**
	 * 搜索结果可见时请求焦点
	 */
	public void requestGridFocus() {
		// A hidden grid, such as after a search with no results, never takes focus.
		if(gridView.getVisibility() == View.VISIBLE) {
			gridView.requestFocus();
		}
	}
	/**
	 * 根据搜索关键字得到的异步请求的结果，处理相关的搜索结果数据
	 * @param sdm
	 * @param keyword
	 */
	public void startSearch(SearchDataManager sdm, String keyword) {
		doSearch(sdm, keyword);
	}
	
	/**
	 * 重置当前搜索关键字
	 */
	public void resetKeyword() {
		// Sets currentKeyword to a fixed literal. setCurrentKeyword leaves the field equal to its
		// argument whether or not the value differed.
		setCurrentKeyword("222");
	}
	
	private void setCurrentKeyword(String keyword) {
		if(currentKeyword == null
			|| !currentKeyword.equals(keyword)) {
			currentKeyword = keyword;
		}
	}
	
	private void initViews(View v) {
		noDataHint = (TextView) v.findViewById(R.id.search_result_frag_nodata_hint_tv);
		gridView = v.findViewById(R.id.search_result_frag_fgv);
		initGridView();
		// Runs each time the view is built, so a new view holds the fixed keyword until doSearch
		// clears it.
		resetKeyword();
	}
	
	private void showNoData() {
		noDataHint.setVisibility(View.VISIBLE);
		// Sends -1 to the host when nothing is shown. The host's setFocusPosition decides where
		// focus goes.
		searchOperator.setFocusPosition(-1);
	}
	
	/**
	 * 显示搜索结果，无数据时显示提示
	 * @param showedList
	 */
	private void showResults(List<ResultContent> showedList) {
		// Repeats the empty check from doSearch, so a direct call with null or empty data also
		// ends in the hint.
		if(showedList==null || showedList.isEmpty()) {
			showNoData();
		} else {
			noDataHint.setVisibility(View.GONE);
			adapter.setData(showedList);
			adapter.notifyDataSetChanged();
			gridView.setVisibility(View.VISIBLE);
			// On API 19 only, the grid is made unfocusable and enableGridFocus turns focus back on
			// 500ms later. During that delay the grid cannot take focus while the new data is laid
			// out.
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				gridView.setFocusable(false);
				gridView.postDelayed(() ->{
						enableGridFocus();
					}, 500);
			}
		}
	}
	
	private class ResultOnclickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// The tag is the ResultContent bound in createItemView, and the cast depends on it.
			ResultContent ref = (ResultContent) v.getTag();
			ContentBase.ContentType type = ref.getType();
			int nLicenseFlag = ref.getLicenseFlag();
			Intent intent = null;
			// Playable types build a play intent using the configured player type. MOVIE and TV
			// open ContentActivity by id.
			switch (type) {
			case VIDEO:
			case SHOW:
			case LIVE:
			case LIVECHANNEL:
			case NEWS:
			case IQIYI:
				intent = PlayInfoFactory.getInstance().createPlayIntent(getActivity(), ref, 0
					, new Settings(getActivity()).getPlayerType(),0,"","","");
				getActivity().startActivity(intent);
				break;
			case MOVIE:
			case TV:
				ContentActivity.start(getActivity(), ref.getId());
				break;
			case SHOP:
				// For SHOP, a license flag of 1 or an empty play URL opens the detail screen with
				// contentid. Otherwise the item plays directly, and the break skips the detail
				// setup. Example: flag 0 with a non-empty URL plays; flag 1 opens details even
				// when a URL exists.
				if (nLicenseFlag==1){
					intent = new Intent();
				} else {
					if (!ref.getPlayUrl().equals("")){
						intent = PlayInfoFactory.getInstance().createPlayIntent(getActivity(), ref, 0,
								new Settings(getActivity()).getPlayerType(), 0,"","","");
						getActivity().startActivity(intent);
						break;
					}else {
						intent = new Intent();
					}
				}
				intent.setClass(getActivity(), ShopDetailActivityV2.class);
				intent.putExtra("contentid", ref.getId());
				getActivity().startActivity(intent);
				break;
			case SUBMENU:
				 // SUBMENU opens StartActivity and passes a JSON string holding the content id
				 // under contentid as the data extra.
				 Intent i = new Intent(getActivity(), StartActivity.class);
				 JSONObject data = new JSONObject();
				 try {
				 	data.put("contentid",ref.getId());
				 } catch (JSONException e) {
				 	e.printStackTrace();
				 }
				 i.putExtra("data", data.toString());
				 startActivity(i);
				 break;
			// Unhandled types log and show a toast, and then still reach the history step below.
			default:
				Log.verbose("SearchResultFrag", "ResultOnclickListener \u672a\u5904\u7406\u7c7b\u578b\uff1a "+type);
				Toast.makeText(getActivity(), R.string.record_data_error, Toast.LENGTH_SHORT).show();
				break;
			}
			// History is recorded after every branch, including unhandled types, but only when
			// HFRecordContent.create returns a record.
			HFRecordContent hfrc = HFRecordContent.create("history", ref);
			if (hfrc != null) {
				HFRecordManager.addRecord(getActivity(), hfrc);
			}
		}
		
	}

	@Override
	public void onProtocolFailed(IProtocol protocol) {
		Toast.makeText(getActivity(), R.string.data_error_tips, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onProtocolSucceed(IProtocol protocol) {
		// Expects the request to carry its ResultContent as the Protocol tag and to produce a
		// play-URL model. playContent handles a null model.
		GetContentTVPlayUrlData urlObj = (GetContentTVPlayUrlData) protocol.getModel();
		playContent(urlObj, (ResultContent)((Protocol) protocol).getTag());
	}

	@Override
	public void onHttpFailed(IProtocol protocol) {
		Toast.makeText(getActivity(), R.string.data_error_tips, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 焦点处理由宿主Activity实现，因此只能将事件传递出去
	 */
	public interface SearchOperator {
		/**
		 * 设置焦点
		 * @param pos 焦点位置
		 */
		void setFocusPosition(int pos);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is rethrown with a readable message, so showNoData can rely on
			// searchOperator once the fragment is attached.
			searchOperator = (SearchOperator) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SearchOperator");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate and released in onDestroy, which ties this fragment's protocol
		// callbacks to its lifetime.
		handler = new AppBaseHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_fragment_search_result, container, false);
		initViews(v);
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.release();
	}
}
