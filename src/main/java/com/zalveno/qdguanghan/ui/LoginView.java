/*
 * Runs phone-number login. A number keyboard feeds digits to a header view that shows the number
 * and status tips. This view sends verification-code, verify and report requests, and a shared
 * handler routes their outcomes. A sent code stores the request time for that number. A verify
 * answer stores the login result, reports the number when verified, and informs the optional
 * OnPhoneVerifiedListener. Verify failures of either kind show the verify-failed tip and report
 * false with that message.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.VerifyMobileNumberData;
import com.zalveno.appbase.prj.bmtv.protocol.GetVerificationCode;
import com.zalveno.appbase.prj.bmtv.protocol.ReportMobileAndContent;
import com.zalveno.appbase.prj.bmtv.protocol.VerifyMobileNumber;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.utils.LoginInfoUtil;

public class LoginView extends LinearLayout {

    private NumberKeyboardHeader keyboardHeader;
    private LoginAndOrderInfoLayout.OnPhoneVerifiedListener phoneVerifiedListener;

    private AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
        @Override
        public void onHttpFailed(IProtocol protocol) {
            // For a verification-code request, an HTTP failure is only logged and shows no tip,
            // unlike a protocol failure.
            if (protocol instanceof GetVerificationCode) {
                Log.verbose("LoginView", " onHttpFailed() GetVerificationCode failed");
            } else if (protocol instanceof VerifyMobileNumber) {
                Log.verbose("LoginView", " onHttpFailed() VerifyMobileNumber failed");
                String msg = getContext().getString(R.string.verify_failed);
                keyboardHeader.showTips(msg);
                if (phoneVerifiedListener != null) {
                    phoneVerifiedListener.onPhoneVerified(keyboardHeader.getPhoneNumber(), false, msg);
                }
            }
        }

        @Override
        public void onProtocolFailed(IProtocol protocol) {
            if (protocol instanceof GetVerificationCode) {
                // If a code request fails, the input-error tip is shown.
                keyboardHeader.showTips(getContext().getString(R.string.input_error_tips));
            } else if (protocol instanceof VerifyMobileNumber) {
                Log.verbose("LoginView", " onProtocolFailed() VerifyMobileNumber failed");
                String msg = getContext().getString(R.string.verify_failed);
                keyboardHeader.showTips(msg);
                if (phoneVerifiedListener != null) {
                    phoneVerifiedListener.onPhoneVerified(keyboardHeader.getPhoneNumber(), false, msg);
                }
            }
        }

        @Override
        public void onProtocolSucceed(IProtocol protocol) {
            if (protocol instanceof GetVerificationCode) {
                // The number stored here is read from the header when the answer arrives, not when
                // the request was sent.
                LoginInfoUtil.saveRequestVerificationCodeTime(getContext(), keyboardHeader.getPhoneNumber(), System.currentTimeMillis());
                keyboardHeader.onVerificationCodeSent();
                keyboardHeader.showTips(getContext().getString(R.string.verify_code_receive_tips));
            } else if (protocol instanceof VerifyMobileNumber) {
                VerifyMobileNumberData data = (VerifyMobileNumberData) protocol.getModel();
                boolean isSuccess = data.isVerified();
                String msg = getContext().getString(isSuccess ? R.string.verify_success : R.string.verify_failed);
                keyboardHeader.showTips(msg);
                String phoneNumer = keyboardHeader.getPhoneNumber();
                // The login result is saved for both outcomes, with isSuccess recording whether
                // verification passed.
                LoginInfoUtil.saveLoginInfo(getContext(), phoneNumer, isSuccess);
                if (isSuccess) {
                    // After a successful verification the number is reported with an empty content
                    // code.
                    reportMobileAndContent(phoneNumer, "");
                }
                // The listener gets the same message that the tip shows.
                if (phoneVerifiedListener != null) {
                    phoneVerifiedListener.onPhoneVerified(phoneNumer, isSuccess, msg);
                }
            }
        }
    });

    public LoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init( context);
    }

    private void init(Context context){
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_login, this/*root*/, true);
        keyboardHeader = (NumberKeyboardHeader)findViewById(R.id.login_keyboard_header);
        // The header is given a reference to this view.
        keyboardHeader.setLoginView(this);
        NumberKeyboardWrapper keyboardWrapper = (NumberKeyboardWrapper)findViewById(R.id.login_keyboard_wrapper);
        // Key presses on the wrapper reach the header through the header's text callback, which is
        // how typed digits are displayed.
        keyboardWrapper.setITextCallback(keyboardHeader.getITextCallback());//for display number
    }

    public void reportMobileAndContent(String phoneNumber, String contentCode) {
        ReportMobileAndContent protocol = new ReportMobileAndContent(getContext(), Config.getInstance());
        protocol.setContentId(contentCode);
        protocol.setMobile(phoneNumber);
        // This request goes through the same handler, but no branch there handles
        // ReportMobileAndContent, so its outcome is not acted on.
        protocol.execute(handler);
    }

    public void requestVerificationCode(String phoneNumber) {
        GetVerificationCode protocol = new GetVerificationCode(getContext(), Config.getInstance());
        protocol.setMobile(phoneNumber);
        protocol.execute(handler);
    }

    public void verifyMobileNumber(String phoneNumber, String verifyCode) {
        VerifyMobileNumber protocol = new VerifyMobileNumber(getContext(), Config.getInstance());
        protocol.setMobile(phoneNumber);
        protocol.setSms(verifyCode);
        protocol.execute(handler);
    }

    public void setOnPhoneInputCompleteListener(LoginAndOrderInfoLayout.OnPhoneNumberInputCompleteListener listener) {
        keyboardHeader.setOnPhoneNumberInputCompleteListener(listener);
    }

    public void setOnPhoneVerifiedListener(LoginAndOrderInfoLayout.OnPhoneVerifiedListener listener) {
        phoneVerifiedListener = listener;
    }
}
