/*
 * Shows one menu's content list as a four-column focusable grid and supplies a tab label view for
 * it. Loading starts from onPageSelected or loadData, which send a first request of 50 items
 * through appBaseHandler. Later pages are fetched when the recycler view calls the OnPageProcess
 * hooks. While a request id is stored in pendingRequestId, which lock guards, needsNextPage
 * reports false and loadData sends nothing. onProtocolSucceed records the server total, tells the
 * recycler view that data arrived and clears the pending id, while the failure callbacks only
 * clear it. Selection and edge moves are passed to an OnChangeInfoListener.
 */
package com.zalveno.qdguanghan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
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

import org.json.JSONObject;

public class CategoryPage extends FrameLayout implements IAppBaseCallback,
		OnChildViewSelectedListener, LabelContainer.Label, IPage {

	/**
	 * Host callbacks: edge moves passed on from the recycler view, and selection changes reported
	 * as a 1-based position (0 when nothing is selected) plus the item total.
	 */
	public interface OnChangeInfoListener {
		void onEdgeMove(int offsetX, int offsetY);

		void onSelectionChanged(CategoryPage page, int position, int total);
	}

	/**
	 * Tab label for this page. As an inner class it reads the outer page's menu, labelPadding and
	 * labelHeight, which the page constructor sets before any label can be created.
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
			// Runs in the constructor, so every new label queries the Menu table once.
			checkNotifyIcon();
		}

		/**
		 * Called on selection. If the icon is showing, it stores the current menu so that later
		 * checks find an equal update time, and the icon stays visible for 5000 ms before it is
		 * hidden.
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
		 * Hides the icon, then looks up this menu id in the Menu table. If the stored row has an
		 * older update time, the icon is shown: stored 100 against current 120 shows it, stored
		 * 120 does not. If no row exists, the menu is stored and a menu seen for the first time
		 * shows no icon.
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
		 * Width is the measured text plus labelPadding on both sides, at a fixed labelHeight. For
		 * example, 60 px of text with 15 px padding gives 90 px. setLabel must run first because
		 * measureText reads label.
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

		/**
		 * Only the text view's enabled state changes; super is not called, so the label view's own
		 * enabled flag is untouched.
		 */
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
	 * Guards pendingRequestId, which the network callbacks, loadData and the paging hooks all read
	 * or write.
	 */
	private Object lock = new Object();
	private AppBaseHandler appBaseHandler;
	private OnChangeInfoListener changeInfoListener;
	/**
	 * Total reported for the menu. The adapter position equal to it spans all 4 columns: with 30
	 * items, position 30 (one past the last item) fills a whole row.
	 */
	private int itemTotal;
	private int labelHeight;
	private int labelPadding;
	private int itemLeftMargin;
	private int itemVerticalMargin;
	/**
	 * Becomes true after the first successful content response, so onPageSelected stops calling
	 * loadData.
	 */
	private boolean loaded = false;

	/**
	 * Message 0 is posted 10 ms after a smooth scroll stops. It redraws the focus highlight only
	 * while the page is visible to the user.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (visibleToUser) {
					recyclerView.updateFocusHighlight();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * -1 means no content request is outstanding; any other value is the id of the request in
	 * flight.
	 */
	private int pendingRequestId = -1;
	private boolean visibleToUser = false;

	public CategoryPage(Context context, GetMenuData.Menu menu) {
		super(context);

		this.appBaseHandler = new AppBaseHandler(this);
		this.menu = menu;
		// Early total taken from a newly created protocol, before any response arrives.
		// onProtocolSucceed replaces it.
		setItemTotal(this.menu
				.createProtocol(getContext(), Config.getInstance()).getTotalCount());
		labelHeight = getResources().getDimensionPixelSize(R.dimen.d_43dp);
		labelPadding = getResources().getDimensionPixelSize(R.dimen.d_15dp);
		itemLeftMargin = getResources().getDimensionPixelSize(R.dimen.d_10dp);
		itemVerticalMargin = getResources()
				.getDimensionPixelSize(R.dimen.d_5dp);

		initViews();
	}

	/**
	 * Picks the grid item to select when focus enters the page. A current selection that lies
	 * within the visible range is kept. Otherwise a cell at column nextColumn is picked in the
	 * visible row on the side focus came from.
	 */
	private void moveFocus(int direction, int nextColumn) {
		if (!hasFocus()) {
			return;
		}

		View seleted = recyclerView.getSelectView();
		int topPos = layoutManager.findFirstCompletelyVisibleItemPosition();
		// A negative result means no item is fully visible, so a partly visible one is used
		// instead.
		if (topPos < 0) {
			topPos = layoutManager.findFirstVisibleItemPosition();
		}

		int bottomPos = layoutManager.findLastCompletelyVisibleItemPosition();
		if (bottomPos <= 0) {
			bottomPos = layoutManager.findLastVisibleItemPosition();
		}

		boolean done = false;
		// 首先从当前选中项开始找
		if (null != seleted) {
			int selectedIndex = layoutManager.getPosition(seleted);
			if (selectedIndex >= topPos && selectedIndex <= bottomPos) {
				// 如果当前选中项可见，则选中之
				recyclerView.selectPosition(selectedIndex);
				done = true;
			}
		}

		// 当前没有选中项，或者当前选中项不可见
		if (!done && layoutManager.getChildCount() > 0) {
			int spanCount = layoutManager.getSpanCount();
			if (direction == View.FOCUS_DOWN) {
				// Entering downward targets column nextColumn of the top visible row, or topPos if
				// that cell lies past the last visible position. For example, spanCount 4, topPos
				// 9 and nextColumn 2 give 9 - 1 + 2 = 10.
				int index = topPos - topPos % spanCount + nextColumn;
				bottomPos = index <= bottomPos ? index : topPos;
			} else if (direction == View.FOCUS_UP) {
				// Entering upward targets the bottom visible row. If the last visible position's
				// column is at least nextColumn, that column is used, otherwise the last visible
				// position is kept. For example, bottomPos 14, spanCount 4 and nextColumn 1 give
				// 14 - 2 + 1 = 13.
				int mod = bottomPos % spanCount;
				if (mod >= nextColumn) {
					bottomPos = bottomPos - mod + nextColumn;
				}
			} else {
				// Any other direction selects position 0.
				bottomPos = 0;
			}

			View v = layoutManager.findViewByPosition(bottomPos);
			// A position with no attached view returns null, and the selection is then left
			// unchanged.
			if (null != v) {
				recyclerView.setSelectedView(v);
				recyclerView.selectPosition(bottomPos);
			}
		}
	}

	/**
	 * Shop content, and any other content whose video URL is empty, opens the shop detail screen
	 * by content id. Content with a video URL gets a player intent instead. On that intent,
	 * setFlags replaces any flags the factory set with NEW_TASK, and then no-animation is added.
	 */
	public static void openContent(Context context, GetContentListData.Content content) {
		if (null == content) {
			return;
		}
		Intent intent = null;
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
	 * The progress bar shows only while the adapter holds no content.
	 */
	private void updateProgressBar() {
		int visibility = View.GONE;
		if (adapter.getContentCount() == 0) {
			visibility = View.VISIBLE;
		}
		findViewById(R.id.category_progressbar).setVisibility(visibility);
	}

	private void resetPendingRequest() {
		synchronized (lock) {
			pendingRequestId = -1;
		}
	}

	private void setItemTotal(int itemTotal) {
		this.itemTotal = itemTotal;
	}

	private void initViews() {
		adapter = new CategoryRecyclerView.ShoppingAdapter(getContext(),
				menu);
		adapter.setFooterEnabled(false);

		layoutManager = new GridLayoutManager(getContext(), 4) {
			@Override
			public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler,
					RecyclerView.State state) {
				// The consumed vertical distance is applied negated to the focus highlight, so the
				// highlight moves with the scrolled items.
				int dxConsumed = super.scrollVerticallyBy(dx, recycler, state);
				recyclerView.offsetFocusHighlight(-dxConsumed);
				return dxConsumed;
			}

			@Override
			public void smoothScrollToPosition(final RecyclerView recycler,
					RecyclerView.State state, final int position) {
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
						super.onStop();
						recyclerView.onScrollStop();
						// Pending message 0 is removed first, so several scroll stops in quick
						// succession lead to a single highlight refresh.
						messageHandler.removeMessages(0);
						messageHandler.sendEmptyMessageDelayed(0, 10);
					}

					@Override
					public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
							int boxEnd, int snapPreference) {
						// The recycler view decides the scroll distance; snapPreference is
						// ignored.
						return recyclerView.calculateScrollDistance(viewStart, viewEnd,
								boxStart, boxEnd);
					}

					@Override
					protected int calculateTimeForScrolling(int dx) {
						int time = super.calculateTimeForScrolling(dx);
						int _time = recyclerView.calculateScrollTime(dx);
						// A positive time from the recycler view is used; zero or a negative time
						// falls back to the default LinearSmoothScroller timing.
						return _time > 0 ? _time : time;
					}
				};
				linearSmoothScroller.setTargetPosition(position);
				startSmoothScroll(linearSmoothScroller);
			}

			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				// Any exception from the grid layout pass is printed and swallowed instead of
				// propagated.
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
				// Only the position equal to itemTotal takes the full row of 4; every other
				// position takes one column.
				return itemTotal == position ? 4 : 1;
			}
		});

		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_category_grid_v2, this);

		recyclerView = (CategoryRecyclerView) findViewById(R.id.category_recycler_view);
		recyclerView.setFocusMoveOnLastRow(false);
		recyclerView.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
		recyclerView.setFocusScale(1f, 1f);
		recyclerView.setHasFixedSize(true);
		recyclerView.setKeepFocus(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnChildViewSelectedListener(this);
		recyclerView.setVerticalFadingEdgeEnabled(false);

		recyclerView
				.setOnPageProcess(new CategoryRecyclerView.OnPageProcess() {
					@Override
					public boolean needsNextPage() {
						synchronized (lock) {
							// Reports false while a request is pending or when the adapter has no
							// more items.
							return (-1 == pendingRequestId)
									&& adapter.hasMore();
						}
					}

					@Override
					public void loadNextPage() {
						synchronized (lock) {
							ProtocolListBase p = menu
									.createProtocol(getContext(), Config.getInstance());
							// Page index is the item count divided by the page size, using integer
							// division. For example, 50 items with page size 50 gives index 1, and
							// 75 items also gives 1.
							p.setPageIndex(recyclerView.getItemCount() / p.getPageSize());
							p.executeNextPage(appBaseHandler);
							// The id is stored inside the lock, so needsNextPage reports false
							// until a callback resets it.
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
				// Each item gets a left gap and equal top and bottom gaps; the right offset stays
				// 0.
				outRect.left = itemLeftMargin;
				outRect.top = itemVerticalMargin;
				outRect.bottom = itemVerticalMargin;
			}
		});

		recyclerView.setOnEdgeMoveListener((offsetX, offsetY) -> {
			onEdgeMove(offsetX, offsetY);
		});
		recyclerView.setOnChildViewSelectedListener(this);

		updateProgressBar();
	}

	private void onItemClick(View v, int position, GetContentListData.Content data) {
		openContent(getContext(), data);
	}

	private void onEdgeMove(int offsetX, int offsetY) {
		if (changeInfoListener != null) {
			changeInfoListener.onEdgeMove(offsetX, offsetY);
		}
	}

	/**
	 * Focus is requested first. moveFocus runs 10 ms later and acts only if the page holds focus
	 * by then.
	 */
	public void requestFocusAt(final int direction, final int nextColumn) {
		this.requestFocus(direction);
		this.postDelayed(() -> moveFocus(direction, nextColumn), 10);
	}

	/**
	 * With an empty list and no pending request, it sends the first request with a page size of
	 * 50. With items already present, it refreshes itemTotal from a new protocol and tells the
	 * recycler view the data is loaded. The listener is notified in either case.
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
		// Only content list failures clear the pending id, which lets needsNextPage and loadData
		// issue a retry.
		if (protocol instanceof GetContentList) {
			resetPendingRequest();
		}
	}

	/**
	 * Handled like a protocol failure: only a content list request clears the pending id.
	 */
	@Override
	public void onHttpFailed(IProtocol protocol) {
		if (protocol instanceof GetContentList) {
			resetPendingRequest();
		}
	}

	@Override
	public void bindMenu(GetMenuData.Menu menu, JSONObject protocolData) {

	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	/**
	 * Loads only when the page becomes visible before any successful load. visibleToUser is stored
	 * afterwards, and the highlight refresh reads it.
	 */
	@Override
	public void onPageSelected(boolean visibleToUser) {
		if (visibleToUser && !loaded) {
			loadData();
		}
		this.visibleToUser = visibleToUser;
	}

	public GetMenuData.Menu getData() {
		return menu;
	}

	@Override
	public View getLabelView() {
		ItemLabelView itemLabelView = new ItemLabelView(getContext());
		itemLabelView.setLabel(getTitle());
		itemLabelView.adjustWidth();
		return itemLabelView;
	}

	public String getPageName() {
		return menu.getName();
	}

	@Override
	public View getPageView() {
		return this;
	}

	public String getTitle() {
		return menu.getName();
	}

	@Override
	public void onProtocolSucceed(IProtocol protocol) {
		// The pending id is cleared only after onDataLoaded, so a paging check made during that
		// call still sees the request as pending. The listener is notified 200 ms later.
		if (protocol instanceof GetContentList) {

			updateProgressBar();
			GetContentListData getContentListData = (GetContentListData) protocol
					.getData();
			setItemTotal(getContentListData.getTotalCount());
			recyclerView.onDataLoaded();
			resetPendingRequest();

			postDelayed(this::notifyInfoChanged, 200);
			loaded = true;
		}
	}

	@Override
	public void onChildViewSelected(View view, boolean hasFocus) {
		notifyInfoChanged();
	}

	public void setOnChangeInfoListener(OnChangeInfoListener listener) {
		changeInfoListener = listener;
	}

	public void setState(int state) {
		recyclerView.setState(state);
	}

	/**
	 * Reports the 1-based position of the selected view, or 0 with no selection, together with the
	 * total clamped at 0. For example, with the third item selected and itemTotal -1, it reports
	 * position 3 and total 0.
	 */
	public void notifyInfoChanged() {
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
}
