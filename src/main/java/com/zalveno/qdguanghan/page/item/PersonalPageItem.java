/*
 * Shows one tile on a personal page and reacts to clicks on it, choosing what to show and do from
 * the content type. createView reuses or creates a PersonalContentPosterView, caches it in
 * posterView3, and calls bindPosterContent to fill in its title, subtitle and foreground image
 * from a PersonalContent. A click runs play, which opens an activity, starts login, shows a logout
 * dialog or posts a tab-switch event. Binding a LOGIN tile records it in a static field, so
 * refreshCurrent can rebind it when the login state changes. Confirming logout uses that path.
 * bindPosterContent does nothing until both content and posterView3 are set.
 */
package com.zalveno.qdguanghan.page.item;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.activity.AboutActivity;
import com.zalveno.qdguanghan.activity.FavoriteActivity;
import com.zalveno.qdguanghan.activity.HistoryActivity;
import com.zalveno.qdguanghan.activity.PersonalActivity;
import com.zalveno.qdguanghan.ui.PersonalContentPosterView;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.utils.EventEnum;
import com.zalveno.utils.LoginInfoUtil;

import org.greenrobot.eventbus.EventBus;

public class PersonalPageItem extends ContentPageItem {
	/**
	 * Shared by all instances. Holds the last item bound with LOGIN content, so a later bind of
	 * another LOGIN item replaces it.
	 */
	private static PersonalPageItem currentInstance;

	/**
	 * Adds a title and two drawable ids to the base content. They start as an empty title and ids
	 * of 0.
	 */
	public static class PersonalContent extends GetContentListData.Content {

		private String title;
		private int foregroundResId;
		private int backgroundResId;

		public PersonalContent() {
			super();
			title = "";
			foregroundResId = 0;
			backgroundResId = 0;
		}

		public String getTitle() {
			return title;
		}

		public int getForegroundResId() {
			return foregroundResId;
		}

		public int getBackgroundResId() {
			return backgroundResId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setForegroundResId(int foregroundResId) {
			this.foregroundResId = foregroundResId;
		}

		public void setBackgroundResId(int backgroundResId) {
			this.backgroundResId = backgroundResId;
		}

	}

	/**
	 * Extra key under which the ADDRESS case passes the logged-in phone number to
	 * PersonalActivity.
	 */
	private static final String account_intent_key = "phoneNumber";

	/**
	 * The only view that bindPosterContent writes into, so rebinding updates whichever view
	 * createView last set here.
	 */
	private PersonalContentPosterView posterView3;

	public PersonalPageItem(Context context) {
		super(context);
	}

	@Override
	public View createView(int styleIndex, View convertView) {
		PersonalContentPosterView posterView;

		// The view in use (a recycled convertView or the first view built) is kept in posterView3,
		// and bindPosterContent writes only into that view; a request without a convertView gets
		// that cached view back without rebinding or attaching a new listener.
		if (convertView instanceof PersonalContentPosterView) {
			posterView = (PersonalContentPosterView) convertView;
			posterView3 = posterView;
		} else if (posterView3 != null) {
			return posterView3;
		} else {
			posterView = new PersonalContentPosterView(context);
			posterView3 = posterView;
		}

		bindPosterContent();

		posterView.setOnClickListener(v -> handleClick(v));
		return posterView;
	}

	/**
	 * Any exception thrown by play, such as a failed Activity cast, is caught here and shown as a
	 * toast instead of escaping the click handler.
	 */
	private void handleClick(View v) {
		try {
			play();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.record_data_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void bindPosterContent() {
		// Nothing is bound until this item has a poster view in posterView3.
		if (content == null || posterView3 == null) {
			return;
		}
		// Assumes content is a PersonalContent. Any other content type throws ClassCastException.
		PersonalContent personalContent = (PersonalContent) content;
		// For LOGIN, subtitle, title and foreground are recomputed on every bind and overwrite
		// what the content held. When logged out, this gives the login string, an empty title and
		// personal_login. When logged in, it gives the exit string, the phone number and
		// personal_logined.
		if (personalContent.getContentType() == ContentBase.ContentType.LOGIN) {
			// 记录登录项，以便登录状态变化后刷新
			currentInstance = this;

			int resourceId;
			// 需要登录
			if (LoginInfoUtil.shouldLogin(context)) {
				personalContent.setSubTitle(context.getString(R.string.login));
				personalContent.setTitle("");
				resourceId = R.drawable.personal_login;
			} else {
				personalContent.setSubTitle(context.getString(R.string.exit));
				personalContent.setTitle(LoginInfoUtil.getLoginPhoneNumber(context));
				resourceId = R.drawable.personal_logined;
			}
			personalContent.setForegroundResId(resourceId);
		}

		String text1 = personalContent.getTitle();
		TextView textView1 = posterView3.getTitleView();
		TextView textView2 = posterView3.getSubTitleView();

		textView1.setText(text1);
		textView2.setText(personalContent.getSubTitle());

		posterView3.getForegroundView().setImageResource(personalContent.getForegroundResId());
		personalContent.getBackgroundResId();
		// These three types use the subtitle as a button and give it main_btn_selector. Other
		// types leave the subtitle background as it already was.
		switch (personalContent.getContentType()) {
		case LOGIN:
		case FAV_EMPTY:
		case HISTORY_EMPTY:
			textView2.setBackgroundResource(R.drawable.main_btn_selector);
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing until some LOGIN item has been bound.
	 */
	public static void refreshCurrent() {
		if (currentInstance != null) {
			PersonalPageItem instance = currentInstance;
			instance.bindPosterContent();
		}
	}

	@Override
	public boolean play() {
		if (content == null) {
			return false;
		}
		Intent intent;
		ContentBase.ContentType contentType = content.getContentType();

		switch (contentType) {

		// Both list screens start for result with request code 100 and a from_main flag. The cast
		// needs context to be an Activity.
		case HISTORY_MORE:
			intent = new Intent(context, HistoryActivity.class);
			intent.putExtra("from_main", true);
			((Activity) context).startActivityForResult(intent, 100);
			break;
		case FAV_MORE:
			intent = new Intent(context, FavoriteActivity.class);
			intent.putExtra("from_main", true);
			((Activity) context).startActivityForResult(intent, 100);
			break;
		case ABOUT:
			// 跳至关于我们
			intent = new Intent(context, AboutActivity.class);
			context.startActivity(intent);
			break;
		case LOGIN: {
			if (LoginInfoUtil.shouldLogin(context)) {
				LoginInfoUtil.startLoginActivity(context);
			} else {
				showLogoutDialog();
			}
		}
			break;
		case FAV_EMPTY:
		case HISTORY_EMPTY:
			// 切换标签页
			EventBus.getDefault().post(EventEnum.EVENT_SELECT_TAB);
			break;
		case FEED_BACK:
			break;
		// Login is required first. Only a logged-in user reaches PersonalActivity, and the phone
		// number is passed under account_intent_key.
		case ADDRESS:
			if (LoginInfoUtil.shouldLogin(context)) {
				LoginInfoUtil.startLoginActivity(context);
			} else {
				intent = new Intent(context, PersonalActivity.class);
				intent.putExtra(account_intent_key, LoginInfoUtil.getLoginPhoneNumber(context));
				context.startActivity(intent);
			}
			break;
		default:
			super.play();
			break;
		}
		return true;
	}

	/**
	 * Cancel only dismisses the dialog. OK dismisses it and logs out through onLogoutConfirmed.
	 */
	private void showLogoutDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setLayout(R.layout.normal_view_dialog);
		builder.setIcon(0);
		View contentView = View.inflate(context, R.layout.view_dialog, null);
		builder.setContentView(contentView);
		builder.setMessage(context.getResources().getString(R.string.logout_tips));

		builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
			dialog.dismiss();
		});

		builder.setPositiveButton(R.string.ok, (dialog, which) -> {
			onLogoutConfirmed(dialog, which);
		});

		CustomDialog customDialog = builder.create();
		customDialog.show();
	}

	/**
	 * Login info is cleared, plus a BFGW logout flag on that channel only, before refreshCurrent.
	 * This way the LOGIN tile is rebound from the state after logout.
	 */
	private void onLogoutConfirmed(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginInfoUtil.clearLoginInfo(context);
		switch (Config.getInstance().getChannel()) {
		case CHANNEL_BFGW:
			LoginInfoUtil.setBfgwLogout(context, true);
			break;
		}
		PersonalPageItem.refreshCurrent();
	}
}
