/*
 * Shows one menu's content list as a five-column focusable grid and supplies a tab label view for
 * it. The constructor loads at once when flag equals View.VISIBLE; otherwise the caller runs
 * loadData. Later pages are fetched through the OnPageProcess hooks. pendingRequestId, guarded by
 * lock, marks a content request in flight and is cleared by every content callback. Edge events
 * reach the OnChangeInfoListener as a source rectangle, and selection changes reach it as a
 * 1-based position and a total.
 */
package com.zalveno.qdguanghan.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.db.IRecord;
import com.zalveno.appbase.db.Table;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.prj.bmtv.protocol.ProtocolListBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.Settings;
import com.zalveno.qdguanghan.activity.ShopDetailActivityV2;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.ui.CategoryRecyclerView;
import com.zalveno.qdguanghan.ui.LabelContainer;
import com.zalveno.tvui.OnChildViewSelectedListener;

import java.util.List;

public class GridPage extends FrameLayout implements IAppBaseCallback,
		OnChildViewSelectedListener, LabelContainer.Label {

	/**
	 * Host callbacks: the rectangle focus left the grid from, and selection changes as a 1-based
	 * position (0 when nothing is selected) plus the item total.
	 */
	public interface OnChangeInfoListener {
		void onEdgeScroll(Rect fromRect);

		void onSelectionChanged(GridPage page, int pos, int total);
	}

	/**
	 * Tab label for this page. It reads the outer page's menu, labelPadding and labelHeight, which
	 * the constructor sets before initViews.
	 */
	class ItemLabelView extends RelativeLayout {
		private TextView labelText;
		private ImageView notifyIcon;
		private String label;

		public ItemLabelView(Context context) {
			super(context);
			setFocusable(true);
			inflate(context, R.layout.item_label, this);
			labelText = (TextView) findViewById(R.id.item_label_text);
			notifyIcon = (ImageView) findViewById(R.id.item_label_notifyIcon);
			checkNotifyIcon();
		}

		/**
		 * Called on selection. If the icon is showing, it stores the current menu so later checks
		 * see an equal update time, then hides the icon after 5000 ms.
		 */
		private void markNotified() {
			if (notifyIcon.getVisibility() == View.VISIBLE) {
				Table menuTable = Wellenia.getInstance().getDlbDb()
						.getTable("Menu");
				menuTable.insertOrUpdate(menu, "menuid=?",
						new String[] { String.valueOf(menu.getMenuId()) });
				postDelayed(new Runnable() {
					@Override
					public void run() {
						hideNotifyIcon();
					}
				}, 5000);
			}
		}

		private void hideNotifyIcon() {
			notifyIcon.setVisibility(View.GONE);
		}

		/**
		 * The icon shows only when the stored row for this menu id has an older update time than
		 * the current menu. A missing row is inserted and shows no icon.
		 */
		private void checkNotifyIcon() {
			notifyIcon.setVisibility(View.GONE);
			Table menuTable = Wellenia.getInstance().getDlbDb()
					.getTable("Menu");
			List<? extends IRecord> ret = menuTable.query("menuid=?",
					new String[] { String.valueOf(menu.getMenuId()) });
			if (!ret.isEmpty()) {
				GetMenuData.Menu memnuInDb = (GetMenuData.Menu) ret.get(0);
				if (memnuInDb.getUpdateTime() < menu.getUpdateTime()) {
					notifyIcon.setVisibility(View.VISIBLE);
				}
			} else {
				menuTable.insertOrUpdate(menu, "menuid=?",
						new String[] { String.valueOf(menu.getMenuId()) });
			}
		}

		/**
		 * Width is the measured text plus twice labelPadding. For example, 80 px of text with 15
		 * px padding gives 110 px. label must be set first.
		 */
		public void adjustWidth() {
			int w = (int) labelText.getPaint().measureText(label) + labelPadding
					* 2;
			setLayoutParams(new LinearLayout.LayoutParams(w, labelHeight));
		}

		public void setLabel(String label) {
			this.label = label;
			labelText.setText(label);
		}

		@Override
		public void setEnabled(boolean enabled) {
			labelText.setEnabled(enabled);
		}

		@Override
		public void setSelected(boolean selected) {
			super.setSelected(selected);
			if (selected) {
				markNotified();
			}
		}
	}

	private GetMenuData.Menu menu;
	private CategoryRecyclerView recyclerView;
	private CategoryRecyclerView.ShoppingAdapter adapter;
	private GridLayoutManager layoutManager;
	/**
	 * Guards pendingRequestId, which the network callbacks, loadData and the paging hooks all
	 * touch.
	 */
	private Object lock = new Object();
	private AppBaseHandler appBaseHandler;
	private OnChangeInfoListener changeInfoListener;
	/**
	 * Item total; the position equal to it spans all 5 columns.
	 */
	private int itemTotal;
	private int labelHeight;
	private int labelPadding;
	private int itemLeftMargin;
	private int itemVerticalMargin;

	/**
	 * 保存待响应的通信请求
	 */
	private int pendingRequestId = -1;
	
	/**
	 * When true, initViews calls enableFocusOnEdge on the recycler view.
	 */
	private boolean focusOnEdge;

	public GridPage(Context context, int flag, GetMenuData.Menu menu, boolean focusOnEdge) {
		super(context);
		this.focusOnEdge = focusOnEdge;
		// loadData may run at the end of this constructor, so the no-request state must be in
		// place before then.
		pendingRequestId = -1;
		this.appBaseHandler = new AppBaseHandler(this);
		this.menu = menu;
		// Early total from a new protocol, replaced by the response in onProtocolSucceed.
		setItemTotal(this.menu
				.createProtocol(getContext(), Config.getInstance()).getTotalCount());
		labelHeight = getResources().getDimensionPixelSize(R.dimen.d_43dp);
		labelPadding = getResources().getDimensionPixelSize(R.dimen.d_15dp);
		itemLeftMargin = getResources().getDimensionPixelSize(R.dimen.d_10dp);
		itemVerticalMargin = getResources()
				.getDimensionPixelSize(R.dimen.d_5dp);

		initViews();
		// Loading happens here only after initViews, because loadData reads recyclerView.
		if(flag == View.VISIBLE){
			loadData();
		}
	}

	private void resetPendingRequest() {
		synchronized (lock) {
			pendingRequestId = -1;
		}
	}

	/**
	 * Position is 1-based, or 0 with no selected view; the total is clamped at 0, so a -1 total is
	 * reported as 0.
	 */
	private void notifyInfoChanged() {
		if (changeInfoListener != null) {
			int total = Math.max(0, itemTotal);
			int position;
			View v = recyclerView.getSelectView();
			if (v != null) {
				position = layoutManager.getPosition(v) + 1;
			} else {
				position = 0;
			}

			changeInfoListener.onSelectionChanged(this, position, total);
		}
	}

	private void initViews() {
		adapter = new CategoryRecyclerView.ShoppingAdapter(getContext(), menu);

		layoutManager = new GridLayoutManager(getContext(), 5) {
			@Override
			public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler,
					RecyclerView.State state) {
				// The highlight is shifted by the negated consumed distance, so it stays over the
				// focused item.
				int dxConsumed = super.scrollVerticallyBy(dx, recycler, state);
				recyclerView.offsetFocusHighlight(-dxConsumed);
				return dxConsumed;
			}

			@Override
			public void smoothScrollToPosition(RecyclerView recycler, RecyclerView.State state,
					int position) {
				LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
						recycler.getContext()) {
					@Override
					public PointF computeScrollVectorForPosition(int targetPosition) {
						return layoutManager.computeScrollVectorForPosition(targetPosition);
					}

					@Override
					protected void onStart() {
						recyclerView.onScrollStart();
					}

					@Override
					protected void onStop() {
						// Only the recycler view's scroll-stop hook runs here; no delayed
						// highlight refresh is scheduled.
						super.onStop();
						recyclerView.onScrollStop();
					}

					@Override
					public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
							int boxEnd, int snapPreference) {
						return recyclerView.calculateScrollDistance(viewStart, viewEnd,
								boxStart, boxEnd);
					}

					@Override
					protected int calculateTimeForScrolling(int dx) {
						int time = super.calculateTimeForScrolling(dx);
						int _time = recyclerView.calculateScrollTime(dx);
						// A positive recycler view time wins; otherwise the default timing
						// applies.
						return _time > 0 ? _time : time;
					}
				};
				linearSmoothScroller.setTargetPosition(position);
				startSmoothScroll(linearSmoothScroller);
			}

			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				// Exceptions from the layout pass are printed and swallowed.
				try {
					super.onLayoutChildren(recycler, state);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Only the position equal to itemTotal takes all 5 columns.
				return itemTotal == position ? 5 : 1;
			}
		});

		LayoutInflater.from(getContext())
				.inflate(R.layout.layout_category_grid, this);

		recyclerView = (CategoryRecyclerView) findViewById(R.id.category_recycler_view);
		recyclerView
				.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		recyclerView.setFocusScale(1f, 1f);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnChildViewSelectedListener(this);
		recyclerView.setVerticalFadingEdgeEnabled(false);

		// 需要分页加载的开关
		recyclerView.setOnPageProcess(new CategoryRecyclerView.OnPageProcess() {
			@Override
			public boolean needsNextPage() {
				synchronized (lock) {
					return (-1 == pendingRequestId)
							&& adapter.hasMore();
				}
			}

			@Override
			public void loadNextPage() {
				synchronized (lock) {
					ProtocolListBase p = menu
							.createProtocol(getContext(), Config.getInstance());
					// Integer division of item count by page size. For example, 100 items with
					// page size 50 request index 2.
					p.setPageIndex(recyclerView.getItemCount() / p.getPageSize());
					p.executeNextPage(appBaseHandler);
					// Storing the id makes needsNextPage report false until a callback clears it.
					pendingRequestId = p.getRequestId();
				}
			}
		});

		recyclerView
				.setOnItemClickListener((v, position, data) -> onItemClick(v, position, data));

		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
					RecyclerView.State state) {
				outRect.left = itemLeftMargin;
				outRect.top = itemVerticalMargin;
				outRect.bottom = itemVerticalMargin;
			}
		});

		// 注册边缘事件的监听对象
		recyclerView.setOnEdgeListener(fromRect -> onEdgeNotify(fromRect));
		// Selection changes go through onSelectedChildChanged, which refreshes the listener's
		// position and total.
		recyclerView.setOnChildViewSelectedListener((v, hasFocus) -> {
			onSelectedChildChanged(v, hasFocus);
		});

		if(focusOnEdge){
			recyclerView.enableFocusOnEdge();
		}

		updateProgressBar();
	}

	private void onItemClick(View v, int position, GetContentListData.Content data) {
		openContent(getContext(), data);
	}

	private void setItemTotal(int itemTotal) {
		this.itemTotal = itemTotal;
	}

	private void onEdgeNotify(Rect fromRect) {
		if (changeInfoListener != null) {
			changeInfoListener.onEdgeScroll(fromRect);
		}
	}

	private void onSelectedChildChanged(View v, boolean selected) {
		notifyInfoChanged();
	}

	/**
	 * Shop content, and any other content with an empty video URL, opens shop detail by id. Other
	 * content gets a player intent whose flags are replaced with NEW_TASK, then no-animation is
	 * added.
	 */
	public static void openContent(Context context, GetContentListData.Content content) {
		if (null == content) {
			return;
		}
		Intent intent;
		if (content.getContentType() == GetContentListData.Content.ContentType.SHOP) {
			intent = new Intent();
			intent.setClass(context, ShopDetailActivityV2.class);
			intent.putExtra("contentid", content.getId());
		} else if (content.getVideoUrl().length() > 0) {
			intent = PlayInfoFactory.getInstance().createPlayIntent(context, content, 0,
					new Settings(context).getPlayerSetting(), 0,
					content.getPlayInfo(), "", "");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("smallToLarge", true);
			intent.putExtra("showToastOnExit", true);
		} else {
			intent = new Intent();
			intent.setClass(context, ShopDetailActivityV2.class);
			intent.putExtra("contentid", content.getId());
		}
		context.startActivity(intent);
	}

	/**
	 * The progress bar stays visible while the adapter has no content.
	 */
	private void updateProgressBar() {
		int visibility = View.GONE;
		if (adapter.getContentCount() == 0) {
			visibility = View.VISIBLE;
		}
		findViewById(R.id.category_progressbar).setVisibility(visibility);
	}

	/**
	 * With no items, it sends a first request of 50 unless one is pending. Otherwise it refreshes
	 * itemTotal and reports the data as loaded. The listener is notified either way.
	 */
	public void loadData() {
		if (recyclerView.getItemCount() == 0) {
			synchronized (lock) {
				if (-1 == pendingRequestId) {
					ProtocolListBase p = menu
							.createProtocol(getContext(), Config.getInstance());
					p.setPageSize(50);
					p.execute(appBaseHandler);
					pendingRequestId = p.getRequestId();
				}
			}
		} else {
			setItemTotal(menu.createProtocol(getContext(),
					Config.getInstance()).getTotalCount());
			recyclerView.onDataLoaded();
		}
		notifyInfoChanged();
	}

	@Override
	public void onProtocolFailed(IProtocol protocol) {
		// Clearing the pending id lets needsNextPage and loadData issue a retry.
		if (protocol instanceof GetContentList) {
			resetPendingRequest();
		}
	}

	/**
	 * A transport failure of a content request also clears the pending id, so a retry can be sent.
	 */
	@Override
	public void onHttpFailed(IProtocol protocol) {
		if (protocol instanceof GetContentList) {
			resetPendingRequest();
		}
	}

	@Override
	public View getLabelView() {
		ItemLabelView itemLabelView = new ItemLabelView(getContext());
		itemLabelView.setLabel(getTitle());
		itemLabelView.adjustWidth();
		return itemLabelView;
	}

	public String getTitle() {
		return menu.getName();
	}

	@Override
	public void onProtocolSucceed(IProtocol protocol) {
		// The pending id is cleared after onDataLoaded, and the listener is notified 200 ms later.
		if (protocol instanceof GetContentList) {
			updateProgressBar();
			GetContentListData getContentListData = (GetContentListData) protocol
					.getData();
			setItemTotal(getContentListData.getTotalCount());
			recyclerView.onDataLoaded();
			resetPendingRequest();
			postDelayed(() -> notifyInfoChanged(), 200);
		}
	}

	@Override
	public void onChildViewSelected(View view, boolean hasFocus) {
	}

	public void setOnChangeInfoListener(OnChangeInfoListener listener) {
		changeInfoListener = listener;
	}

	public void setState(int state) {
		recyclerView.setState(state);
	}

}
