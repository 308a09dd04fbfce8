/*
 * Shows a product's details in a WebView panel that slides down over a dimmed mask and slides back
 * up on Back. BaseFragment inflates the layout and calls initViews, which binds the mask, the
 * panel and the WebView and loads the page. Each onStart fades the mask in; when that ends, the
 * panel drops in and the WebView takes focus. A Back key press on the WebView runs the reverse
 * slide. When that slide ends, the root view is detached and this fragment is removed in a new
 * transaction.
 */
package com.zalveno.qdguanghan.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.boyile.flb.shop.R;

/**
 *@description:商品详细信息界面
 *
 */
public class ShopDetailInfoFrag extends BaseFragment {

	private String url = null; //要加载的URL
	private FragmentTransaction fragmentTransaction = null;
	private View rootView = null;
	private View maskView = null;
	private View playView = null;
	private WebView webView = null;

	private void startEnterAnimation() {
		// The mask fades to full opacity in 200ms. The panel starts moving only when this fade
		// ends, so the two steps run one after the other.
		ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 1);
		animator.setDuration(200);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Slides the panel down from 720px above its place over 300ms, slowing as it
				// lands.
				TranslateAnimation animation1 = new TranslateAnimation(0, 0, -720, 0);
				animation1.setInterpolator(new DecelerateInterpolator());
				animation1.setDuration(300);
				playView.startAnimation(animation1);
				playView.setVisibility(View.VISIBLE);
				// Focus goes to the WebView so its key listener receives the Back press that
				// closes the panel.
				webView.requestFocus();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animator.start();
	}

	private boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down Back is consumed. The matching key-up and every other key pass through to
		// the WebView.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				startExitAnimation();
				return true;
			}
		}
		return false;
	}
	
	private void startExitAnimation() {
		// Mirror of the enter slide, moving from 0 to -720px over 300ms with ease-in and ease-out.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -720);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 0);
				animator.setDuration(200);
				animator.start();

				((ViewGroup)rootView.getParent()).removeView(rootView);
				fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.remove(ShopDetailInfoFrag.this);
				fragmentTransaction.commit();
			}
		});
		playView.startAnimation(animation);
		playView.setVisibility(View.GONE);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_shop_detail_info;
	}

	@Override
	protected void initViews(View view) {
		rootView = view;

		maskView = view.findViewById(R.id.shop_detail_play_mask);
		playView = view.findViewById(R.id.shop_detail_play);
		webView = (WebView) view.findViewById(R.id.shop_detail_info_webview);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open inside this WebView; returning true marks the navigation as handled
				// here.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// 加载需要显示的网页
		webView.loadUrl(url);
		// Back handling hangs off the WebView's key listener, so it works only while the WebView
		// has focus, as it does after the enter animation.
		webView.setOnKeyListener((v, keyCode, event) -> ShopDetailInfoFrag.this.onKey(v, keyCode, event));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != webView) {
			// Child views are removed before destroy, and the field is nulled so this cleanup runs
			// only once.
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the mask fade and the slide-in replay each time the fragment
		// returns to the foreground.
		startEnterAnimation();
	}
}
