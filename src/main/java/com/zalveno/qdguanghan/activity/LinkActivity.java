/*
 * Opens the URL passed as "linkUrl" in a MyBrowser WebView under a title taken from "contentName",
 * and exposes a DLBTerm object to the page's scripts. The back key steps back through the browser
 * history before leaving the screen, and the menu key opens a dialog that can close the screen,
 * reload the page or go back. Without a network connection an offline hint dialog is shown, and
 * the page load is still attempted.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.qdguanghan.browser.MyBrowser;
import com.zalveno.qdguanghan.browser.js.DLBTerm;
import com.zalveno.qdguanghan.ui.LinkMoreDialog;
import com.zalveno.utils.OfflineHelper;
import com.zalveno.utils.TongJi;

public class LinkActivity extends ActivityBase {
	private TextView titleView;
	private MyBrowser browser;

	private void handleIntent() {
		Intent intent = getIntent();
		String contentName = intent.getStringExtra("contentName");
		if (!TextUtils.isEmpty(contentName)) {
			titleView.setText(contentName);
		}
		String linkUrl = intent.getStringExtra("linkUrl");
		// With no URL, nothing is loaded and no statistics event is sent.
		if (TextUtils.isEmpty(linkUrl)) return;
		
		browser.loadUrl(linkUrl);
		TongJi.onEvent(getBaseContext(), "openWebview", contentName,
				getIntent().getStringExtra("contentID"));
	}

	private void initViews() {
		DLBTerm term = new DLBTerm(this);

		titleView = (TextView) findViewById(R.id.activity_link_title_tv);
		View loadView = findViewById(R.id.activity_link_progress_LinLay);

		browser = (MyBrowser) findViewById(R.id.activity_link_myBrowser);
		WebSettings wSet = browser.getSettings();
		// A fixed user-agent string replaces the WebView default for every page loaded here.
		wSet.setUserAgentString("Mozilla/5.0 (Linux; Android 4.1.1; Nexus 7 Build/JRO03D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Safari/535.19");
		// Page scripts reach the DLBTerm object under the name "DLG_Term".
		browser.addJavascriptInterface(term, "DLG_Term");
		browser.setLoadingView(loadView);
	}

	LinkMoreDialog moreDialog;
	private LinkMoreDialog.ILinkMore moreListener = new LinkMoreDialog.ILinkMore() {

		@Override
		public void onClose() {
			finish();
		}

		@Override
		public void onRefresh() {
			browser.reload();
		}

		@Override
		public void onBack() {
			// Moves back in the page history, or closes the screen when there is no earlier page.
			if (browser.canGoBack())
				browser.goBack();
            else finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link);
		initViews();
		handleIntent();
		if (!NetUtils.isNetworkAvailable(this)) {
			OfflineHelper.showOfflineHintDialog(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed only while the browser has history; otherwise the default handling
		// closes the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode && browser.canGoBack()) {
			browser.goBack();
			return true;
		}

		if (KeyEvent.KEYCODE_MENU == keyCode) {
			showMoreDialog();
			return true;
			}

		return super.onKeyDown(keyCode, event);
	}

	private void showMoreDialog() {
		// The dialog is created on first use and then reused, keeping the same listener.
		if (moreDialog == null) {
			moreDialog = new LinkMoreDialog(this, R.style.AppChooseDialog);
			moreDialog.setLinkMoreListener(moreListener);
		}
		moreDialog.show();
	}

	@Override
	protected String getPageName() {
		return "LinkActivity";
	}

}
