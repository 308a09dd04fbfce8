package com.zalveno.qdguanghan.fragment;

import android.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boyile.flb.shop.R;
import com.zalveno.tvui.volley.ForceCachedImageLoader;
import com.zalveno.tvui.volley.ImageReq;

/**
 *@description:扫码购买界面，显示商品的二维码，返回键关闭
 *
 */
public class ShopDetailPlayFrag extends BaseFragment {

	private String qrCodeUrl = null; //二维码图片地址
	private boolean dismissed = false;

	public void setQrCodeUrl(String url) {
		qrCodeUrl = url;
	}

	/**
	 * The transaction that adds this fragment; it fades the panel in, as the removal fades it out.
	 */
	public void setupTransaction(FragmentTransaction transaction) {
		transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
	}

	public boolean isDismissed() {
		return dismissed;
	}

	private boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				dismiss();
			}
			return true;
		// The panel keeps focus until BACK closes it.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		default:
			return false;
		}
	}

	private void dismiss() {
		if (dismissed || getFragmentManager() == null) {
			return;
		}
		dismissed = true;
		getFragmentManager().beginTransaction()
				.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
				.remove(this).commitAllowingStateLoss();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_shop_detail_play;
	}

	@Override
	protected void initViews(View view) {
		final ImageView qrCodeImage = (ImageView) view.findViewById(R.id.shop_detail_qrCode_img);
		final View progress = view.findViewById(R.id.shop_detail_qrCode_progress);
		final TextView hintView = (TextView) view.findViewById(R.id.shop_detail_qrCode_hint_tv);
		qrCodeImage.setFocusable(true);
		qrCodeImage.setFocusableInTouchMode(true);
		qrCodeImage.setOnKeyListener((v, keyCode, event) -> onKey(v, keyCode, event));
		ImageReq.load(getActivity(), qrCodeUrl, new ForceCachedImageLoader.ImageListener() {
			@Override
			public void onResponse(ForceCachedImageLoader.ImageContainer response, boolean isImmediate) {
				// The spinner stays until a drawable arrives.
				if (response != null && response.getDrawable() != null) {
					qrCodeImage.setImageDrawable(response.getDrawable());
					progress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				progress.setVisibility(View.GONE);
				hintView.setText(R.string.qr_code_error);
			}
		});
		// Posted, so focus is taken once the panel is in the window.
		qrCodeImage.post(qrCodeImage::requestFocus);
	}
}
