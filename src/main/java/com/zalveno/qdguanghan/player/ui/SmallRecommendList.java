/*
 * Shows a horizontal strip of recommended programme tiles near the bottom of the player mask. The
 * strip is rebuilt from the current play info's sub-items each time playback starts, or from a
 * content list handed in, and clicking a tile opens that item through the play controller. Status
 * updates show the strip once, on their own, in the last 10 seconds of a playback. Key handlers
 * keep rearming or cancelling the mask's hide timer. Focus stays inside the list, and the scroll
 * view follows the focused tile with a 100-pixel margin.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.utils.Log;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.IPlayInfo;
import com.zalveno.playerbase.IPlayInfoArray;
import com.zalveno.playerbase.IPlayMask;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.player.PlayViewV2;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.MainPagePlayerMask;
import com.zalveno.tvui.OnChildViewSelectedListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.ViewAnimatorEx;
import com.zalveno.utils.TongJi;

import java.util.List;

public class SmallRecommendList extends PlayMaskChildBase implements OnChildViewSelectedListener {

	private FocusLinearLayout recommendList;
	private HorizontalScrollView scrollView;
	/**
	 * Set once the near-end auto show has fired for the current playback; onPlayStart clears it so
	 * the next playback can show the strip again.
	 */
	private boolean autoShown = false;
	
	public SmallRecommendList(Context context){
		super(context);
		initView(context);
		setupFocusIds();
	}
	@Override
	public void refresh() {
		// The small seek bar is hidden only when the owning mask is a MainPagePlayerMask, since
		// only that type supplies its id; selection then moves to the playing item's tile.
		if(getPlayMask() instanceof MainPagePlayerMask){
			MainPagePlayerMask pm = (MainPagePlayerMask) getPlayMask();
			getPlayMask().hide(pm.getSmallSeekbarControllerId());
		}
		selectCurrentItem();
	}
	
	@Override
	public boolean isLocked() {
		// Reports locked whenever the strip holds at least one tile, so an empty strip is never
		// locked.
		return recommendList != null && recommendList.getChildCount() > 0;
	}
	
	@Override
	public void dismiss() {
	}
	
	@Override
	public void onHideTimeout() {
		// After the timer hides this child, focus returns to the mask's default view; the cast
		// requires the owning mask to be a MainPagePlayerMask.
		super.onHideTimeout();
		((MainPagePlayerMask)getPlayMask()).defaultFocusView.requestFocus();
	}
	
	private void initView(Context coctext){
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LayoutInflater.from(coctext).inflate(R.layout.layout_recommend_list, this);
		recommendList = (FocusLinearLayout) findViewById(R.id.recommend_list);
		recommendList.setOnChildViewSelectedListener(this);
		recommendList.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
		recommendList.setFocusScale(1.05f, 1.05f);
		recommendList.setFocusMovingDuration(100);
		
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		// The scroll view cannot take focus itself but lets its descendants have it, so D-pad
		// focus lands on the tiles rather than the container.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		scrollView.setFocusable(false);
		scrollView.setFocusableInTouchMode(false);
		setVisibility(View.GONE);
	}
	
	private void setupFocusIds() {
		scrollView.setId(R.id.recommendr_maskroot);
		recommendList.setNextFocusDownId(scrollView.getId());
		recommendList.setNextFocusUpId(scrollView.getId());
		recommendList.setNextFocusLeftId(scrollView.getId());
		recommendList.setNextFocusRightId(scrollView.getId());
		
		// The four calls above point the list's focus exits at the scroll view, but these four set
		// them again once the list has its own id, so every D-pad direction out of the list
		// resolves back to the list itself.
		recommendList.setId(R.id.recommendr_mask);
		recommendList.setNextFocusDownId(recommendList.getId());
		recommendList.setNextFocusUpId(recommendList.getId());
		recommendList.setNextFocusLeftId(recommendList.getId());
		recommendList.setNextFocusRightId(recommendList.getId());
	}
	
	@Override
	public void onStatusChanged(int currentPositionMs, int duration,
			int bufferingPercent) {
		super.onStatusChanged(currentPositionMs, duration, bufferingPercent);
		// Both position and duration must be known and under 10 seconds must remain; with duration
		// 600000 and position 591000, the remaining 9000 ms passes.
		if(!autoShown && currentPositionMs > 0 && duration > 0 && (duration - currentPositionMs) < 10000){
			// The flag is set before the window-mode check, so in window mode the show is skipped
			// for the rest of this playback rather than retried on later status updates.
			autoShown = true;
			//进入小窗口播放时，不自动显示推荐节目列表
			if(getMaskType() == IPlayMask.MaskType.MASK_TYPE_WINDOW)
				return;
			getPlayMask().show(getId());
			scheduleHide();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCoude, KeyEvent event) {
		Log.debug("SmallRecommandList", "QMSG:onKeyDown: " + event);
		// Only ACTION_DOWN is handled: BACK and CENTER stop the timer, hide this child and are
		// consumed, while left, right and down rearm the timer and still reach the superclass, so
		// focus moves normally.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				cancelHideTimer();
				getPlayMask().hide(getId());
				clearFocus();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				scheduleHide();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				cancelHideTimer();
				getPlayMask().hide(getId());
				clearFocus();
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCoude, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.debug("SmallRecommandList", "QMSG:dispatchKeyEvent: " + event);
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
			// BACK is consumed here before super.dispatchKeyEvent runs; besides hiding, it
			// refreshes the highlight, drops list focus and hands focus to the mask's default
			// view.
			case KeyEvent.KEYCODE_BACK:
				cancelHideTimer();
				getPlayMask().hide(getId());
				clearFocus();
				recommendList.updateHighlight();
				recommendList.clearFocus();
				((MainPagePlayerMask)getPlayMask()).defaultFocusView.requestFocus();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			// These fall through to the default break and on to super, so they only rearm the
			// timer.
			case KeyEvent.KEYCODE_DPAD_DOWN:
				scheduleHide();
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onActivateKey(KeyEvent event) {
		// Only DPAD_DOWN is claimed; it rearms the timer and records the showRecommendFromPlayer
		// event through TongJi.
		if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()){
			scheduleHide();
			TongJi.onEvent(getContext(), "showRecommendFromPlayer");
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyLongPress(KeyEvent event) {
		// Every long press rearms the timer first; BACK then cancels it and hides this child
		// before falling through to the shared return, and the navigation and confirm keys are
		// consumed with no further action.
		scheduleHide();
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			cancelHideTimer();
			getPlayMask().hide(getId());
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_BUTTON_A:
			return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the strip from a caller-given list, tagging each tile with its Content; null views
	 * are skipped, so index counts added tiles, not input positions.
	 */
	public void setRecommendList(List<GetContentListData.Content> recommendList){
		this.recommendList.removeAllViews();
		for(GetContentListData.Content content : recommendList){
			final View view = PageItemFactory.getInstance().createPageItem(content, getContext()).createView(1, null);
			if(view != null){
				final int index = this.recommendList.getChildCount();
				view.setTag(content);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						playListItem(index, v);
					}
				});
				this.recommendList.addView(view);
			}
		}
	}
	
	/**
	 * Nothing changes without a controller or play info; otherwise the strip is cleared and
	 * rebuilt from sub-infos whose source is a Content, skipping null entries, other sources and
	 * null views. A null sub-info list leaves the strip empty.
	 */
	private void populateFromPlayInfo(){
		if(getPlayController() == null)
			return;
		IPlayInfo array = getPlayController().getPlayInfo();
		if(array == null)
			return;
		recommendList.removeAllViews();
		List<IPlayInfo> children = array.getSubInfos();
		for(int i = 0; (children != null) && i < children.size(); ++i){
			IPlayInfo pi = children.get(i);
			if(pi == null) continue;
			Object obj = pi.getSource();
			
			if(obj == null || !(obj instanceof GetContentListData.Content))
				continue;
			GetContentListData.Content content = (GetContentListData.Content) obj;
			PageItemFactory factory = PageItemFactory.getInstance();
			factory.setPlayerMode(true);
			
			final View view = factory.createPageItem(content, getContext()).createView(1, null);
			if(view != null){
				final int index = recommendList.getChildCount();
				// Tiles here carry the IPlayInfo itself as tag, which is what selectCurrentItem
				// compares against the playing URL.
				view.setTag(pi);
				// When the parent info is an IPlayInfoArray, a click goes to playArrayItem with
				// the tile's index; otherwise the tile's own content becomes a fresh play info.
				view.setOnClickListener(array instanceof IPlayInfoArray ? (v->this.playArrayItem(index, v)) : (v->this.playContent(content, v)));
				recommendList.addView(view);
			}
		}
	}
	
	/**
	 * Builds a new play info for the content and has the mask create its child views for it before
	 * the controller opens it.
	 */
	private void playContent(GetContentListData.Content content, View view){
		IPlayInfo pi = PlayInfoFactory.getInstance().createPlayInfo(getContext(), content);
		IPlayMask mask = getPlayMask();
		mask.createView(getPlayController(), pi);
		getPlayController().open(pi, false);
	}
	
	/**
	 * Plays the tile's Content tag; a tile with any other tag does nothing.
	 */
	private void playListItem(int index, View v) {
		Object tag = v.getTag();
		if (tag instanceof GetContentListData.Content) {
			playContent((GetContentListData.Content) tag, v);
		}
	}
	
	/**
	 * Reopens the controller's current play info; nothing happens when there is none.
	 */
	private void playArrayItem(int index, View view){
		IPlayInfo iPlayInfo = getPlayController().getPlayInfo();
		if(iPlayInfo != null){
			iPlayInfo.isRateSupported(index);
			getPlayController().open(iPlayInfo, false);
		}
	}

	@Override
	public void onReset() {
		super.onReset();
		// Emptying the strip makes isLocked report false until the next rebuild.
		recommendList.removeAllViews();
	}

	@Override
	public void onChildViewSelected(View child, boolean hasFocus) {
		// Tiles that listen for selection themselves are told first; a focused tile is then kept
		// at least 100 pixels inside the visible area.
		if(child instanceof OnChildViewSelectedListener)
			((OnChildViewSelectedListener) child).onChildViewSelected(child, hasFocus);
		if(hasFocus){
			// tx is the tile's distance from the viewport's left edge, ty its distance from the
			// right. With width 1000, scrollX 0 and a tile spanning 800 to 950, tx is 800 and ty
			// is 50, so the view scrolls to 700 and the tile's left edge ends 100 pixels from the
			// left. A tile too near the left is scrolled so its right edge sits 100 pixels from
			// the right; negative targets clamp to 0.
			int tx = child.getLeft() - scrollView.getScrollX();
			int ty = scrollView.getWidth() - (child.getRight() - scrollView.getScrollX());
			if(tx < 100){
				scrollView.smoothScrollTo(child.getRight() + 100 - scrollView.getWidth(), 0);
			}else if(ty < 100){
				scrollView.smoothScrollTo(child.getLeft() - 100, 0);
			}
		}
	}
	
	/**
	 * Picks the tile whose IPlayInfo tag has the same play URL, compared ignoring case, and only
	 * refreshes the highlight. Without a match it selects the first tile and requests focus. An
	 * empty strip is left alone.
	 */
	public void selectCurrentItem(){
		IPlayInfo iPlayInfo = getPlayController().getPlayInfo();
		if(iPlayInfo != null){
			String url = iPlayInfo.getPlayUrl();
			if(!TextUtils.isEmpty(url)){
				for(int i = 0; i < recommendList.getChildCount(); ++i){
					View v = recommendList.getChildAt(i);
					Object obj = v.getTag();
					if(obj instanceof IPlayInfo && url.equalsIgnoreCase(((IPlayInfo)obj).getPlayUrl())){
						recommendList.setSelectedViewIndex(i);
						recommendList.updateHighlight();
						return;
					}
				}
			}
		}
		if(recommendList.getChildCount() > 0){
			recommendList.setSelectedViewIndex(0);
			recommendList.requestFocus();
		}
	}

	@Override
	public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
		return ViewAnimatorEx.AnimationDirection.UP;
	}

	@Override
	public int getMaskGravity() {
		return Gravity.BOTTOM;
	}
	
	@Override
	public void setMaskType(IPlayMask.MaskType maskType) {
		super.setMaskType(maskType);
		// Entering window mode cancels the timer and hides the strip at once, in line with the
		// auto show being skipped in that mode.
		if(maskType == IPlayMask.MaskType.MASK_TYPE_WINDOW){
			cancelHideTimer();
			getPlayMask().hide(getId());
		}
	}
	
	public void setPlayPlayView2(PlayViewV2 playPlayView2) {
		
	}

	@Override
	public void onPlayStart(IExtMediaPlayer basePlayer) {
		super.onPlayStart(basePlayer);
		// The strip is rebuilt for the new item and the flag cleared, so each playback can show
		// the strip once near its end.
		populateFromPlayInfo();
		autoShown = false;
	}

}
