/*
 * Login screen hosting a LoginAndOrderInfoLayout whose listeners report phone entry and
 * verification. A verified login opens PersonalActivity with the phone number, also opens
 * AddressActivity when the intent's act extra is addr_add, and then closes this screen.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.ui.LoginAndOrderInfoLayout;
import com.zalveno.utils.TongJi;

public class LoginActivity extends ActivityBase {

    private String action = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Null when the extra is absent; the later "addr_add".equals check then simply skips the
        // address step.
        action = getIntent().getStringExtra("act");

        initLoginLayout();
    }

    @Override
    protected String getPageName() {
        return "LoginActivity";
    }

    private void trackPhoneInput(String phoneNumber) {
        // Records a TongJi event; the phone number itself is not used.
        TongJi.onEvent(this.getBaseContext(), "inputMobileNoFromHome");
    }

    private void onLoginSuccess(String phoneNumber, boolean isSuccess, String message) {
        // The success event is recorded on every verification callback, before isSuccess is
        // checked.
        TongJi.onEvent(this.getBaseContext(), "loginSuccessFromHome");
        if (isSuccess) {
            openPersonalPage(phoneNumber);

            if ("addr_add".equals(action)) {
                // Started after PersonalActivity, so AddressActivity opens on top of it.
                Intent addIntent = new Intent(this, AddressActivity.class);
                startActivity(addIntent);
            }

            // A failed verification keeps this screen open.
            finish();
        }
    }

    private void initLoginLayout() {
        LoginAndOrderInfoLayout loginLayout = (LoginAndOrderInfoLayout) findViewById(R.id.activity_login_view);
        loginLayout.setOnPhoneInputCompleteListener(phoneNumber -> trackPhoneInput(phoneNumber));
        loginLayout.setOnPhoneVerifiedListener((phoneNumber, isSuccess, message) -> onLoginSuccess(phoneNumber, isSuccess, message));
        loginLayout.updateSaleDetail(null);
    }

    private void openPersonalPage(String phoneNumber) {
        Intent intent = new Intent(this, PersonalActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        startActivity(intent);
    }
}
