/*
 * Shows the detail page for one content item and starts its playback. onCreate finds the views and
 * sends a GetContentDetail request for the "contentid" extra; onProtocolSucceed stores the reply
 * in detailData and bindDetailData fills in the text, poster, prices, recommendations and ad
 * banner. A quality button stores its fee index in selectedIndex and calls handlePlayRequest.
 * Movies play at once with series "0"; other types open a SeriesDialog, and closing it plays the
 * chosen episode. Playback reads detailData, so it depends on a detail reply having arrived first.
 * Every bitmap the image callbacks display is kept in bitmaps and recycled in onDestroy.
 */
package com.zalveno.qdguanghan.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HFRecordContent;
import com.zalveno.qdguanghan.data.HFRecordManager;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.ui.SeriesDialog;
import com.zalveno.tools.xmpp.PlayUrlParcer;
import com.zalveno.tvui.volley.ForceCachedImageLoader.ImageContainer;
import com.zalveno.tvui.volley.ForceCachedImageLoader.ImageListener;
import com.zalveno.tvui.volley.ImageReq;
import com.zalveno.tvui.widget.FocusFrameLayout;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.utils.TongJi;
import com.zalveno.widget.NetworkDialog;

import java.util.ArrayList;
import java.util.List;

import net.wellenia.tools.OtherTools;
import net.wellenia.tools.SoundPoolManager;
import net.wellenia.ui.MyToast;
import net.wellenia.ui.app.PagedViewCellLayout;

/**
 * 影片详情页
 * 
 * */
public class ContentActivity extends ActivityBase implements OnClickListener,
		IAppBaseCallback {
	/**
	 * Serves as both the log tag and the page name that getPageName returns.
	 */
	private static final String TAG = ContentActivity.class.getName();

	private ImageView picView;
	private TextView titleView;
	private TextView actorView;
	private TextView directorView;
	private TextView descView;
	private PagedViewCellLayout recommendLayout;
	private LayoutInflater inflater = null;
	private LinearLayout progressLayout;

	private FocusLinearLayout playButtonLayout;
	private LinearLayout fdLayout;
	private LinearLayout sdLayout;
	private LinearLayout hdLayout;
	private LinearLayout cdLayout;
	private TextView fdPriceView;
	private TextView sdPriceView;
	private TextView hdPriceView;
	private TextView cdPriceView;
	private TextView fdPriceUnitView;
	private TextView sdPriceUnitView;
	private TextView hdPriceUnitView;
	private TextView cdPriceUnitView;

	private LinearLayout collectionLayout;
	private TextView seriesHintView;
	/**
	 * Index into the first content's fee list: 0, 1, 2 and 3 for the fd, sd, hd and cd buttons.
	 * startPlay reads it to pick the fee id.
	 */
	private int selectedIndex = 0;
	/**
	 * Episode number as a string: "0" for movies, otherwise the dialog's zero-based index plus
	 * one.
	 */
	private String selectedSeries = "0";
	private SeriesDialog seriesDialog;
	private FocusFrameLayout rightImageLayout;
	private ImageView rightImage;
	private MyToast toast;
	/**
	 * Set by each successful GetContentDetail reply, so clicking a recommendation replaces it with
	 * that item's data.
	 */
	GetContentDetailData detailData;
	/**
	 * Collects each bitmap shown by the poster, recommendation and ad callbacks so that onDestroy
	 * can recycle them together.
	 */
	private ArrayList<Bitmap> bitmaps;
	/**
	 * Built with this activity, which implements the protocol callbacks, and passed to every
	 * protocol's execute call.
	 */
	private AppBaseHandler handler;

	/**
	 * The id travels under the "contentid" extra, which onCreate and onNetworkRetry both read
	 * back.
	 */
	public static void start(Context context, String contentId) {
		Intent intent = new Intent(context, ContentActivity.class);
		intent.putExtra("contentid", contentId);
		context.startActivity(intent);
	}

	private void bindClickListeners() {
		fdLayout.setOnClickListener(this);
		sdLayout.setOnClickListener(this);
		hdLayout.setOnClickListener(this);
		cdLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new AppBaseHandler(this);
		bitmaps = new ArrayList<Bitmap>();
		setContentView(R.layout.detailplay);
		getIntent().getStringExtra("choiceUIUrl");
		inflater = LayoutInflater.from(this);

		// Views must be looked up before listeners are attached to them and before any reply can
		// be bound.
		initViews();
		bindClickListeners();

		// The request goes out even when offline; checkNetwork only adds the dialog afterwards.
		loadDetail(getIntent().getStringExtra("contentid"));

		checkNetwork();
	}

	/**
	 * 无网络时弹出网络提示对话框
	 */
	private void checkNetwork() {

		if (!NetUtils.isNetworkAvailable(this)) {

			final NetworkDialog networkDialog = new NetworkDialog(this);
			networkDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true for the back key consumes it, so the dialog stays open until
					// one of its buttons is pressed.
					return KeyEvent.KEYCODE_BACK == keyCode;
				}
			});
			networkDialog.getConfirmButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onNetworkRetry(networkDialog, v);
				}
			});

			networkDialog.getCancelButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onNetworkExit(networkDialog, v);
				}
			});
			networkDialog.show();

		}
	}

	/**
	 * Leaves the progress view as it is; initViews has already made it visible for the first load.
	 */
	private void loadDetail(String contentId) {
		GetContentDetail getContentDetail = new GetContentDetail(this,
				Config.getProtocolConfig());
		getContentDetail.setContentId(contentId);
		getContentDetail.execute(handler);
	}

	/**
	 * Sends the same request as loadDetail, but sets the progress view first; every protocol
	 * callback hides it again.
	 */
	private void loadDetailWithProgress(String contentId, boolean isShow) {
		setProgressVisible(isShow);

		GetContentDetail getContentDetail = new GetContentDetail(this,
				Config.getProtocolConfig());
		getContentDetail.setContentId(contentId);
		getContentDetail.execute(handler);
	}

	private void setProgressVisible(boolean isShow) {
		int visible = isShow ? View.VISIBLE : View.GONE;

		progressLayout.setVisibility(visible);
	}

	/**
	 * The fee id comes from the fee at selectedIndex. If the list is shorter, for example two fees
	 * with index 2, feeCode stays empty and 0 is passed instead. Both the episode and the fee id
	 * are parsed with Integer.valueOf, so a non-numeric value throws NumberFormatException.
	 */
	private void startPlay(String index) {

		GetContentDetailData.Content head = detailData.getContents().get(0);
		List<GetContentDetailData.Content.Fee> feeList = head.getFees();
		String feeCode = "";
		if (feeList.size() > selectedIndex) {
			GetContentDetailData.Content.Fee f = feeList.get(selectedIndex);
			feeCode = f.getFeeId();
		}
		startActivity(PlayInfoFactory.getInstance().createPlayIntent(ContentActivity.this, head,
				Integer.valueOf(index).intValue(),
				TextUtils.isEmpty(feeCode) ? 0 : Integer.valueOf(feeCode).intValue(), 0, "", "", ""));

	}

	/**
	 * Takes the cached GetADsData from DataManager, keyed by its class name, and picks the ad
	 * matching the first content's type. It returns silently if either is missing.
	 */
	private void loadAdBanner() {
		GetADsData adsData = (GetADsData) DataManager.getInstance().getData(
				GetADsData.class.getName());
		if (null == adsData)
			return;

		GetADsData.Content adsContent = adsData.getAdByType(detailData.getContents().get(0)
				.getContentType().toString());

		if (adsContent == null) {
			return;
		}
		String imageUrl = adsContent.getImageUrl();
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageListener il = new ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					BitmapDrawable bmpDrawable = response.getBitmapDrawable();
					if (bmpDrawable != null) {
						rightImage.setImageDrawable(bmpDrawable);
						bitmaps.add(bmpDrawable.getBitmap());
					}
				}
			};

			ImageReq.load(this, imageUrl, il);
		}

		// Attached even when the ad has no image URL, so the banner area can still open the link.
		rightImage.setOnClickListener(onClick(adsContent));
	}

	/**
	 * Returns a listener that ignores the click when the ad has no link URL; otherwise it opens
	 * LinkActivity with the link, id and name.
	 */
	private OnClickListener onClick(final GetADsData.Content item) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(item.getLinkUrl()))
					return;

				Intent intent = new Intent(ContentActivity.this,
						LinkActivity.class);
				intent.putExtra("linkUrl", item.getLinkUrl());
				intent.putExtra("contentID", item.getId());
				intent.putExtra("contentName", item.getName());
				startActivity(intent);
			}
		};
	}

	/**
	 * 初始化UI元素
	 */
	private void initViews() {

		progressLayout = (LinearLayout) findViewById(R.id.detail_play_progress_LinLay);
		// Stays visible until the first protocol callback hides it.
		progressLayout.setVisibility(View.VISIBLE);

		toast = new MyToast(this);

		picView = (ImageView) findViewById(R.id.tvPic);
		titleView = (TextView) findViewById(R.id.title_dec);

		seriesHintView = (TextView) findViewById(R.id.detailplay_series_hint_tv);

		descView = (TextView) findViewById(R.id.decs);
		descView = (TextView) findViewById(R.id.decs);

		playButtonLayout = (FocusLinearLayout) findViewById(R.id.detail_play_btn_linLay);
		playButtonLayout
				.setFocusShadowDrawable(R.drawable.button_focus_highlight);
		playButtonLayout.setExcludePadding(true);

		fdLayout = (LinearLayout) findViewById(R.id.detail_play_fd_linLay);
		sdLayout = (LinearLayout) findViewById(R.id.detail_play_sd_linLay);
		hdLayout = (LinearLayout) findViewById(R.id.detail_play_hd_linLay);
		cdLayout = (LinearLayout) findViewById(R.id.detail_play_cd_linLay);

		collectionLayout = (LinearLayout) findViewById(R.id.detail_play_collection_linLay);

		fdPriceView = (TextView) findViewById(R.id.detail_play_fd_price_tv);
		sdPriceView = (TextView) findViewById(R.id.detail_play_sd_price_tv);
		hdPriceView = (TextView) findViewById(R.id.detail_play_hd_price_tv);
		cdPriceView = (TextView) findViewById(R.id.detail_play_cd_price_tv);
		fdPriceUnitView = (TextView) findViewById(R.id.detail_play_fd_price_unit_tv);
		sdPriceUnitView = (TextView) findViewById(R.id.detail_play_sd_price_unit_tv);
		hdPriceUnitView = (TextView) findViewById(R.id.detail_play_hd_price_unit_tv);
		cdPriceUnitView = (TextView) findViewById(R.id.detail_play_cd_price_unit_tv);

		actorView = (TextView) findViewById(R.id.detail_play_actor_tv);
		directorView = (TextView) findViewById(R.id.detail_play_director_tv);
		recommendLayout = (PagedViewCellLayout) findViewById(R.id.recommed);

		// One row of six cells, which matches the six-item limit in showRecommendations and the
		// 6x1 span used there.
		recommendLayout.setCellCount(6, 1);
		recommendLayout.setCellGap(5, 0);
		recommendLayout.setPadding(0, 0, 0, 0);
		recommendLayout.setMinimumWidth(790);

		rightImageLayout = (FocusFrameLayout) findViewById(R.id.rightImageLayout);
		rightImageLayout.setFocusScale(1f, 1.0f);
		rightImageLayout.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
		rightImageLayout.setFocusMovingDuration(100);
		rightImage = (ImageView) findViewById(R.id.rightImage);

	}

	/**
	 * Dismisses first, then checks again. If the network is back, the detail is requested again;
	 * if it is still down, a fresh dialog is shown.
	 */
	private void onNetworkRetry(NetworkDialog networkDialog, View v) {
		networkDialog.dismiss();
		if (NetUtils.isNetworkAvailable(this)) {
			loadDetailWithProgress(getIntent().getStringExtra("contentid"), true);
		} else {
			checkNetwork();
		}
	}

	private void onNetworkExit(NetworkDialog networkDialog, View v) {
		networkDialog.dismiss();
		finish();
	}

	/**
	 * Clears earlier items first, so reloading through a recommendation does not stack old and new
	 * rows. Up to six items go into one horizontal FocusLinearLayout that spans the whole 6x1 cell
	 * row.
	 */
	private void showRecommendations() {
		List<GetContentListData.Content> recommend = detailData.getRecommends();
		recommendLayout.removeAllViews();
		if (null == recommend || recommend.size() <= 0)
			return;

		recommendLayout.setVisibility(View.VISIBLE);

		FocusLinearLayout container = new FocusLinearLayout(ContentActivity.this);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundColor(Color.TRANSPARENT);
		container.setHorizontalScrollBarEnabled(false);

		container.setFocusScale(1f, 1f);
		container.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
		container.setFocusMovingDuration(100);

		// show at most 6 recommendations
		int count = recommend.size();
		// Example: nine recommendations give six items; four give four.
		for (int i = 0; i < 6 && i < count; ++i) {
			final GetContentListData.Content item = recommend.get(i);
			View view = inflater.inflate(R.layout.detailrecommenditem, null);

			TextView titleView = (TextView) view.findViewById(R.id.retitle);
			titleView.setText(item.getTitle());

			final ImageView imageView = (ImageView) view
					.findViewById(R.id.reimage);
			ImageListener il = new ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					BitmapDrawable bmpDrawable = response.getBitmapDrawable();
					if (bmpDrawable != null) {
						imageView.setImageDrawable(bmpDrawable);
						bitmaps.add(bmpDrawable.getBitmap());
					}
				}
			};
			ImageReq.load(this,
					item.getCoverUrl(), il);

			View clickView = view.findViewById(R.id.recomm);
			// The item is stored as the tag so that onRecommendClick can read it back from the
			// clicked view.
			clickView.setTag(item);
			clickView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onRecommendClick(v);
				}
			});

			container.addView(view);
		}

		recommendLayout.addViewToCellLayout(container, -1, 0,
				new PagedViewCellLayout.LayoutParams(0, 0, 6, 1));
	}

	/**
	 * Reloads this same activity with the recommended id instead of starting a new one. The reply
	 * then replaces detailData and rebinds the page.
	 */
	private void onRecommendClick(View recommend) {
		GetContentListData.Content tag = (GetContentListData.Content) recommend
				.getTag();
		if (null == tag)
			return;
		loadDetailWithProgress(tag.getId(), true);
	}

	/**
	 * Uses only the first entry of contents and does nothing if there is none.
	 */
	private void bindDetailData() {
		if (null == detailData || detailData.getContents().size() == 0)
			return;

		GetContentDetailData.Content content = detailData.getContents().get(0);
		String title = content.getTitle();

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		String totalSeries = String.valueOf(content.getTotalSeries());
		String currentSeries = String.valueOf(content.getCurrentSeries());
		// The "current of total" episode hint is shown only for TV content.
		if (content.getContentType() == ContentBase.ContentType.TV
				&& !(TextUtils.isEmpty(totalSeries) || TextUtils
						.isEmpty(currentSeries))) {
			seriesHintView.setText(getString(R.string.series_hint,
					currentSeries, totalSeries));
			seriesHintView.setVisibility(View.VISIBLE);
		}

		actorView.setText(getString(R.string.detail_actor, content.getActors()));
		directorView.setText(getString(R.string.detail_director,
				content.getDirectors()));
		descView.setText(content.getDescription());

		// set tvPic
		String imgUrl = content.getPosterUrl();
		if (TextUtils.isEmpty(imgUrl)) {
			Log.debug(TAG, " setViewData() imgUrl is null");
		} else {

			ImageListener il = new ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					BitmapDrawable bmpDrawable = response.getBitmapDrawable();
					if (bmpDrawable != null) {
						Bitmap bmp = bmpDrawable.getBitmap();
						if (bmp != null) {
							// The resized bitmap, not the downloaded one, is displayed and queued
							// for recycling.
							Bitmap b = OtherTools.createPosterBitmap(bmp, 278, 400, 50);
							picView.setImageBitmap(b);
							bitmaps.add(b);
						}
					}
				}
			};

			ImageReq.load(this, imgUrl, il);
		}

		// Prices and banners are set up before focus is requested, so the play buttons get focus
		// once the page is filled in.
		showPrices();
		showRecommendations();
		loadAdBanner();
		// 关键,确保一加载就有焦点
		playButtonLayout.requestFocus();
		playButtonLayout.updateHighlight();

		// Logs a page-open statistics event with the content's title and id.
		TongJi.onEvent(this, "openDetailPage", content.getTitle(), content.getId());
	}

	/**
	 * Sets fd, sd and hd to the "free" text, then goes through each fee. A price that is neither
	 * empty nor "免费" is formatted to two decimals with 元 appended, so "3" becomes "3.00元", and its
	 * unit view is shown. Only layouts for recognised price types are made visible; any other type
	 * is logged and skipped. Float.parseFloat throws on a non-numeric price.
	 */
	private void showPrices() {
		int priceCount = 0;
		LinearLayout layout;
		String priceType;
		String price;

		String defaultPrice = getString(R.string.free);
		fdPriceView.setText(defaultPrice);
		sdPriceView.setText(defaultPrice);
		hdPriceView.setText(defaultPrice);

		boolean isFree = true;
		List<GetContentDetailData.Content.Fee> feeList = detailData.getContents()
				.get(0).getFees();
		priceCount = feeList.size();
		for (int i = 0; i < priceCount; ++i) {
			GetContentDetailData.Content.Fee f = feeList.get(i);
			// Reset for each fee so that one paid tier does not mark the next one as paid.
			isFree = true;
			price = f.getPrice();
			priceType = f.getPriceType();

			if (!TextUtils.isEmpty(price) && !price.equals("免费")) {
				isFree = false;
				price = String.format("%.2f元", Float.parseFloat(price));
			}

			if ("流畅".equals(priceType)) {
				fdPriceView.setText(price);
				if (!isFree)
					fdPriceUnitView.setVisibility(View.VISIBLE);
				layout = fdLayout;
			} else if ("清晰".equals(priceType)) {
				sdPriceView.setText(price);
				if (!isFree)
					sdPriceUnitView.setVisibility(View.VISIBLE);
				layout = sdLayout;
			} else if ("高清".equals(priceType)) {
				hdPriceView.setText(price);
				if (!isFree)
					hdPriceUnitView.setVisibility(View.VISIBLE);
				layout = hdLayout;
			} else if ("超清".equals(priceType)) {
				cdPriceView.setText(price);
				if (!isFree)
					cdPriceUnitView.setVisibility(View.VISIBLE);
				layout = cdLayout;
			} else {
				android.util.Log.w(TAG,
						"ContentActivity showPriceItem() 无此标识： " + priceType);
				continue;
			}

			layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dismisses any earlier dialog and builds a new one from the current detailData. Every
	 * dismissal, however it happens, runs onSeriesSelected.
	 */
	private void showSeriesDialog(Context context) {
		dismissDialog(seriesDialog);
		seriesDialog = new SeriesDialog(context, detailData);
		seriesDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				onSeriesSelected(dialog);
			}
		});
		seriesDialog.show();
	}

	private void onSeriesSelected(DialogInterface dialog) {
		// This local shadows the fee-index field, so picking an episode leaves the chosen quality
		// unchanged.
		int selectedIndex = ((SeriesDialog) dialog).getSelectedIndex();
		// -1 means no episode was chosen; otherwise zero-based index 0 becomes episode "1".
		if (-1 == selectedIndex)
			return;

		selectedSeries = String.valueOf(selectedIndex + 1);
		startPlay(selectedSeries);
	}

	/**
	 * Accepts null and dialogs that are not showing, so callers need not check either.
	 */
	public void dismissDialog(Dialog dlg) {
		if (null != dlg && dlg.isShowing())
			dlg.dismiss();
	}

	@Override
	public void onProtocolSucceed(IProtocol protocol) {
		// Hidden for every result type, including the play-URL reply.
		progressLayout.setVisibility(View.GONE);
		if (protocol instanceof GetContentDetail) {
			detailData = (GetContentDetailData) protocol.getData();
			bindDetailData();
		} else if (protocol instanceof GetContentTVPlayUrl) {
			String playurl = ((GetContentTVPlayUrlData) protocol.getData())
					.getPlayInfo().getUrl().toString();
			onPlayUrlReceived(playurl);
		}
	}

	@Override
	public void onProtocolFailed(IProtocol protocol) {
		// Parse failures and HTTP failures show the same toast.
		progressLayout.setVisibility(View.GONE);
		toast.showMessage("数据解析错误");
	}

	@Override
	public void onHttpFailed(IProtocol protocol) {
		progressLayout.setVisibility(View.GONE);
		toast.showMessage("数据解析错误");
	}

	public void onPlayUrlReceived(String url) {
		// If PlayUrlParcer.parse returns false, the URL is handed to OtherTools.startPlayer along
		// with the first content's id, type and title. The activity finishes in either case.
		boolean b = PlayUrlParcer.parse(this, url);
		if (!b && detailData.getContents().size() > 0) {
			GetContentDetailData.Content head = detailData.getContents().get(0);
			OtherTools.startPlayer(getBaseContext(), head.getId(),
					head.getContentType().toString(), head.getTitle(), url);
		}
		finish();
	}

	/**
	 * Movies skip the episode dialog and play with series "0"; every other content type goes
	 * through showSeriesDialog.
	 */
	public void handlePlayRequest(boolean changed) {
		GetContentDetailData.Content head = detailData.getContents().get(0);
		boolean isMovie = false;

		if (head.getContentType() == ContentBase.ContentType.MOVIE) {
			isMovie = true;
		} else {
			isMovie = false;
		}

		if (isMovie) {
			selectedSeries = "0";
			startPlay(selectedSeries);
		} else {
			showSeriesDialog(this);
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the finish itself always happens first.
		OtherTools.onActivityFinished(this);
	}

	@Override
	public void onClick(View v) {
		// Each quality case records whether the index changed, sets selectedIndex, and then plays;
		// the collection button toggles the favourite instead.
		boolean isChanged = false;
		switch (v.getId()) {
		case R.id.detail_play_cd_linLay:
			if (selectedIndex != 3) {
				selectedIndex = 3;
				isChanged = true;
			} else {
				selectedIndex = 3;
			}
			handlePlayRequest(isChanged);
			break;
		case R.id.detail_play_fd_linLay:
			isChanged = (selectedIndex != 0);
			selectedIndex = 0;
			handlePlayRequest(isChanged);
			break;

		case R.id.detail_play_hd_linLay:
			if (selectedIndex != 2) {
				selectedIndex = 2;
				isChanged = true;
			} else {
				selectedIndex = 2;
			}
			handlePlayRequest(isChanged);
			break;
		case R.id.detail_play_sd_linLay:

			isChanged = (selectedIndex != 1);
			selectedIndex = 1;
			handlePlayRequest(isChanged);
			break;
		case R.id.detail_play_collection_linLay:
			toggleFavorite();
			break;

		default:
			break;
		}

	}

	/** Adds the content to the favourite records, or takes it out, and says which. */
	private void toggleFavorite() {
		if (null == detailData || detailData.getContents().size() == 0)
			return;
		HFRecordContent record = HFRecordContent.create("favorite", detailData.getContents().get(0));
		// Membership is checked before the change, so the toast message depends on the state
		// before the toggle.
		boolean favorited = HFRecordManager.contains(this, "favorite", record.getId());
		if (favorited)
			HFRecordManager.remove(this, record);
		else
			HFRecordManager.add(this, record);
		toast.showMessage(getString(favorited ? R.string.hf_button_favorite : R.string.hf_button_has_favorite));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles every tracked bitmap and then clears the list so that none is recycled twice.
		if (null != bitmaps) {

			int bmpSize = bitmaps.size();
			for (int i = 0; i < bmpSize; i++) {
				Bitmap bmp = bitmaps.get(i);
				if (bmp != null)
					bmp.recycle();
			}
			bitmaps.clear();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here still fires the dialog's dismiss listener, which plays only if the
		// dialog reports an index other than -1.
		dismissDialog(seriesDialog);
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Plays the key sound for every key. The value 1 is KeyEvent.ACTION_UP, so back finishes
		// the page on key-down.
		SoundPoolManager.getInstance().onKey(keyCode, event, -1);
		boolean notActionUp = event.getAction() != 1;
		if (keyCode == KeyEvent.KEYCODE_BACK && notActionUp) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
