package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boyile.flb.shop.R;

/**
 * Shows what the number pad types: first the 11-digit phone number, then, once the code has been
 * sent, the verification code. A complete phone number asks the login view for a code; OK with a
 * code asks it to check the code; OK on a complete number before that asks for a code again.
 */
public class NumberKeyboardHeader extends LinearLayout {
    private static final int PHONE_LENGTH = 11;
    private final TextView phoneView;
    private final TextView codeView;
    private final TextView tipsView;
    private final StringBuilder phone = new StringBuilder();
    private final StringBuilder code = new StringBuilder();
    private boolean codeSent;
    private LoginView loginView;
    private LoginAndOrderInfoLayout.OnPhoneNumberInputCompleteListener inputCompleteListener;

    private final NumberKeyboardWrapper.ITextCallback textCallback = new NumberKeyboardWrapper.ITextCallback() {
        @Override
        public void onNumber(int digit) {
            if (codeSent) {
                code.append(digit);
            } else if (phone.length() < PHONE_LENGTH) {
                phone.append(digit);
                if (phone.length() == PHONE_LENGTH) onPhoneComplete();
            }
            refresh();
        }

        @Override
        public void onDelete() {
            if (codeSent && code.length() > 0) {
                code.setLength(code.length() - 1);
            } else if (phone.length() > 0) {
                // Editing the number again drops the code step.
                codeSent = false;
                code.setLength(0);
                phone.setLength(phone.length() - 1);
            }
            refresh();
        }

        @Override
        public void onConfirm() {
            if (codeSent && code.length() > 0) {
                if (loginView != null) loginView.verifyMobileNumber(getPhoneNumber(), code.toString());
            } else if (phone.length() == PHONE_LENGTH) {
                onPhoneComplete();
            } else {
                showTips(getContext().getString(R.string.customer_phone_tips));
            }
        }
    };

    public NumberKeyboardHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phoneView = addText(context);
        codeView = addText(context);
        tipsView = addText(context);
        refresh();
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(22);
        addView(view);
        return view;
    }

    private void onPhoneComplete() {
        if (inputCompleteListener != null) inputCompleteListener.onPhoneNumberInputComplete(getPhoneNumber());
        if (loginView != null) loginView.requestVerificationCode(getPhoneNumber());
    }

    private void refresh() {
        phoneView.setText(phone.length() > 0 ? phone : getContext().getString(R.string.ui_phone_hint));
        codeView.setText(code.length() > 0 ? code : getContext().getString(R.string.ui_code_hint));
        codeView.setEnabled(codeSent);
    }

    public void setLoginView(LoginView loginView) {
        this.loginView = loginView;
    }

    public NumberKeyboardWrapper.ITextCallback getITextCallback() {
        return textCallback;
    }

    public String getPhoneNumber() {
        return phone.toString();
    }

    /**
     * Moves input on to the verification code.
     */
    public void onVerificationCodeSent() {
        codeSent = true;
        code.setLength(0);
        refresh();
    }

    public void showTips(String tips) {
        tipsView.setText(tips);
    }

    public void setOnPhoneNumberInputCompleteListener(LoginAndOrderInfoLayout.OnPhoneNumberInputCompleteListener listener) {
        inputCompleteListener = listener;
    }
}
