/*
 * Overlays the top of the player with a sale item's title and subtitle in a flipping text view. A
 * banner panel with the item image slides down on UP and back up on BACK or dismiss. The item
 * comes in through setContent, which refresh and the banner animation both rely on. Playback start
 * shows the child after 5 seconds if the last reported state was not playing. The flip run hides
 * the child when it ends.
 */
package com.zalveno.qdguanghan.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.playerbase.IExtMediaPlayer;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.player.ui.widget.TextFlipView;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;
import com.zalveno.tvui.widget.ViewAnimatorEx;

public class TvShoppingBanner extends PlayMaskChildBase {

	private ImageView bannerImage;
	private FrameLayout bannerContainer;
	private TextFlipView flipView;
	private ImageView arrowView;
	private View loadingView;
	
	private GetSaleDetailData.Content content;
	private boolean playing;
	/**
	 * Holds the state last requested from animateBanner, so a repeated request for the same state
	 * does nothing.
	 */
	boolean bannerShown;
	
	@Override
	public boolean onActivateKey(KeyEvent event) {
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		}
		return false;
	}
	
	private void dismissBanner(){
		getPlayMask().hide(getId());
	}
	
	private void showBanner(){
		getPlayMask().show(getId());
	}
	
	private void animateBanner(boolean showBanner){
		if(bannerShown == showBanner)
			return;
		bannerShown = showBanner;
		if(showBanner){
			// Image errors are ignored and the loading view stays; a loaded drawable replaces it.
			ImageReq.getImage(getContext(), content.getImageUrl(), new ForceCachedImageLoader.ImageListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
				
				@Override
				public void onResponse(ForceCachedImageLoader.ImageContainer response, boolean isImmediate) {
					if(response != null && response.getDrawable() != null){
						bannerImage.setImageDrawable(response.getDrawable());
						loadingView.setVisibility(View.GONE);
					}
				}
			}, 0, 0);
			// The container becomes visible when the slide-in starts and is hidden only after the
			// slide-out ends, so both directions animate on screen.
			bannerContainer.animate().setDuration(300).translationY(0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					bannerContainer.setVisibility(View.VISIBLE);
				}
			});
		}else{
			// Moving up by top plus height puts the panel fully above its parent's top; top 20 and
			// height 300 give -320.
			bannerContainer.animate().setDuration(300).translationY(-bannerContainer.getTop() - bannerContainer.getHeight()).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					bannerContainer.setVisibility(View.INVISIBLE);
				}
			});

		}
		// The arrow shows only while the panel is closed.
		arrowView.setVisibility(showBanner ? View.INVISIBLE : View.VISIBLE);
	}
	
	@Override
	public void refresh() {
		requestFocus();
		
		// Each refresh parks the panel off screen without animation before the text starts
		// flipping; when the flip ends, this child is hidden.
		bannerContainer.setTranslationY(-bannerContainer.getTop() - bannerContainer.getHeight());
		bannerContainer.setVisibility(View.INVISIBLE);
		flipView.setText(content.getTitle().trim() + "\n" + content.getSubTitle());
		flipView.startFlip(3, ()->dismissBanner());
	}
	
	@Override
	public void dismiss() {
		clearFocus();
		flipView.stopFlip();
		animateBanner(false);
	}
	
	@Override
	public boolean isLocked() {
		// Locked from the first non-null setContent on; setContent ignores null, so content cannot
		// be cleared.
		return content != null;
	}
	
	@Override
	public void onPlayStart(IExtMediaPlayer basePlayer) {
		super.onPlayStart(basePlayer);
		if(!playing && content != null){
			// playing still holds the value from the last onPlayStateChanged call.
			postDelayed(()->showBanner(), 5000);
		}
	}
	
	@Override
	public void onPlayStateChanged(IExtMediaPlayer player, boolean playOrPause) {
		super.onPlayStateChanged(player, playOrPause);
		playing = playOrPause;
	}

	@Override
	public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
		return ViewAnimatorEx.AnimationDirection.DOWN;
	}

	@Override
	public int getMaskGravity() {
		return Gravity.TOP;
	}
	
	public void setContent(GetSaleDetailData.Content content){
		if(content == null)
			return;
		this.content = content;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if(flipView != null){
			flipView.stopFlip();
		}
	}
	
	protected TvShoppingBanner() {
		super(null);
	}

	@Override
	public boolean onKeyLongPress(KeyEvent event) {
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCoude, KeyEvent event) {
		switch(keyCoude){
		case KeyEvent.KEYCODE_DPAD_UP:
			// UP opens the panel only while this child is shown; otherwise it falls to the
			// superclass. BACK is always consumed: it closes an open panel, and only a later press
			// hides the child.
			if(isShown()){
				animateBanner(true);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_BACK:{
			cancelHideTimer();
			if(bannerShown){
				animateBanner(false);
			}else{
				getPlayMask().hide(getId());
			}
			return true;
		}
		
		}
		return super.onKeyDown(keyCoude, event);
	}
}
