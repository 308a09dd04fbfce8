/*
 * Hosts a login-and-order panel, 560dp wide, on the right side of the play mask. Panel callbacks
 * record analytics events, close the mask, and after a successful phone verification show order
 * details for the current play URL. A static flag shared by every instance controls whether
 * DPAD_UP is consumed as a buy click.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.boyile.flb.shop.R;
import com.zalveno.playerbase.PlayMaskChildBase;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.ui.LoginAndOrderInfoLayout;
import com.zalveno.tvui.widget.ViewAnimatorEx;
import com.zalveno.utils.TongJi;

public class NumberKeyboardMask extends PlayMaskChildBase {
    private LoginAndOrderInfoLayout loginLayout;
    /**
     * Static, so setEnableKey affects every instance at once.
     */
    private static boolean enableKey = true;

	public NumberKeyboardMask(Context context) {
		super(context);
		initView(context);
	}

    private void initView(Context context) {
        setupLayout(context);

        int width = context.getResources().getDimensionPixelSize(R.dimen.d_560dp);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,FrameLayout.LayoutParams.MATCH_PARENT);
        addView(loginLayout, params);
    }

    private void setupLayout(Context context) {
        loginLayout = new LoginAndOrderInfoLayout(context);
        loginLayout.setOnPhoneInputCompleteListener((v)-> onPhoneInputComplete(v));

        loginLayout.setOnConfirmBuyClickListener(()-> onConfirmBuy());

        loginLayout.setOnCloseListener(()->closeMask());

        loginLayout.setOnPhoneVerifiedListener((number,success,msg)->onPhoneVerified(number,success,msg));
    }

    private void onPhoneInputComplete(String number) {
        TongJi.onEvent(getContext(), "inputMobileNoFromPlayer");
    }

    private void onConfirmBuy() {
        TongJi.onEvent(getContext(), "BuySuccessFromPlayer");
    }

    private void closeMask() {
        getPlayMask().hideChild(getId());
    }

    /**
     * A failed verification does nothing here; success needs a controller whose play info is
     * non-null.
     */
    private void onPhoneVerified(String number, boolean isSuccessed, String msg){
        if(isSuccessed){
            loginLayout.showOrderInfoForCode(getPlayController().getPlayInfo().getPlayUrl());
        }
    }

    public static void setEnableKey(boolean enable) {
        enableKey = enable;
    }

    /**
     * Long-pressing BACK closes the mask, while confirm and direction keys are swallowed so a long
     * press on them does nothing; all other keys pass on.
     */
    @Override
	public boolean onKeyLongPress(KeyEvent event) {
	    int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		        getPlayMask().hideChild(getId());
		        return true;
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_BUTTON_A:
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return true;
		default:
			return false;
		}
	}

    @Override
    public boolean onActivateKey(KeyEvent event) {
        // Only DPAD_UP with enableKey set is consumed and logged; every other key, and DPAD_UP
        // while disabled, returns false.
        if((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) && enableKey){
            TongJi.onEvent(getContext(),"clickBuyFromPlayer");
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void refresh() {
        // Passes the current play URL so the panel can choose between login and order info; needs
        // a play controller with play info.
        loginLayout.checkLoginAndShow(getPlayController().getPlayInfo().getPlayUrl());
    }

    @Override
    public boolean isLocked() {
        // Only CHANNEL_JSYD and CHANNEL_HWB leave the mask unlocked; every other channel locks it.
        switch (Config.getInstance().getChannel()){
            case CHANNEL_JSYD:
            case CHANNEL_HWB:
                return false;
                default:
                    return true;
        }
    }

    @Override
    public void dismiss() {
    }

    @Override
    public ViewAnimatorEx.AnimationDirection getMaskAnimDirection() {
        return ViewAnimatorEx.AnimationDirection.LEFT;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.RIGHT;
    }

}
