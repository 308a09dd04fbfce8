/*
 * Shows the signed-in user's personal details and delivery addresses on a TV screen. onCreate
 * either sends the user to the login screen and finishes, or sets up the views and takes the phone
 * number from the "phoneNumber" extra, falling back to the stored login number. Every onResume
 * sends a GetUserInfo request for that number through handler. On success the focus list is filled
 * via PersonalAdapter, and when there are no addresses AddressActivity is opened. Both branches of
 * showUserInfo share the autoOpenAddress flag, so the automatic jump happens at most once per
 * activity instance.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;
import com.zalveno.appbase.prj.bmtv.protocol.GetUserInfo;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.adapter.PersonalAdapter;
import com.zalveno.tvui.widget.FocusListView;
import com.zalveno.utils.LoginInfoUtil;
import com.zalveno.utils.TongJi;

import java.util.List;

public class PersonalActivity extends ActivityBase {
    private FocusListView focusListView;
    private View tipsView;
    private View addAddressButton;
    private ProgressBar progressBar;

    private String phoneNumber;
    /**
     * Cleared before the first automatic open. onResume asks for user info again when the user
     * comes back from AddressActivity, so without this flag a still-empty address list would
     * reopen it every time.
     */
    private boolean autoOpenAddress = true;

    private void initFocusList() {
        focusListView = (FocusListView) findViewById(R.id.personal_focus_list_view);

        // Focused rows scale to 102% in both directions and use the shared focus highlight
        // drawable.
        focusListView.setFocusScale(1.02f, 1.02f);
        focusListView.setFocusMovingDuration(200);
        focusListView.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
    }

    /**
     * 收货地址布局点击事件
     */
    private void onAddAddressClick(View v) {
        openAddressActivity();
    }

    /**
     * Failures are logged and hide the progress bar. Only a successful GetUserInfo fills the screen.
     */
    private AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
        @Override
        public void onHttpFailed(IProtocol http) {
            if (http instanceof GetUserInfo) {
                Log.verbose("PersonalActivity", "GetUserInfo onHttpFailed");
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProtocolFailed(IProtocol protocol) {
            if (protocol instanceof GetUserInfo) {
                Log.verbose("PersonalActivity", "GetUserInfo onProtocolFailed");
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProtocolSucceed(IProtocol protocol) {
            if (protocol instanceof GetUserInfo) {
                UserInfoData data = (UserInfoData) protocol.getData();
                showUserInfo(null != data, data);
            }
        }
    });

    /**
     * Success needs both the flag and a non-null object. With data, the list is filled, and focus
     * and the tips view depend on whether any delivery address exists. Without data, focus goes to
     * the add-address button and AddressActivity opens if it has not yet been opened
     * automatically. The progress bar is hidden in every case.
     */
    private void showUserInfo(boolean data, UserInfoData userInfo) {
        progressBar.setVisibility(View.GONE);
        if (null != userInfo && data) {
            PersonalAdapter personalAdapter = new PersonalAdapter(this);
            personalAdapter.setData(userInfo);
            focusListView.setAdapter(personalAdapter);
            List<UserInfoData.DeliverToList> addressList = userInfo.getDeliverToList();
            if (addressList == null || addressList.isEmpty()) {
                // The automatic jump also needs isResumed() to be true. A response that arrives
                // while this check fails does not start AddressActivity and leaves the flag set
                // for a later response.
                if (autoOpenAddress && isResumed()) {
                    autoOpenAddress = false;
                    openAddressActivity();
                    tipsView.setVisibility(View.INVISIBLE);
                }
            } else {
                // When addresses are present, focus moves into the list and the tips view is
                // shown.
                focusListView.requestFocus();
                focusListView.refreshFocus();
                tipsView.setVisibility(View.VISIBLE);
            }
        } else {
            addAddressButton.requestFocus();
            if (autoOpenAddress) {
                autoOpenAddress = false;
                openAddressActivity();
            }
        }
    }

    /**
     * A null or empty phone number sends nothing and leaves the progress bar as it was. Otherwise
     * the bar stays visible until one of the handler callbacks hides it.
     */
    private void requestUserInfo(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            progressBar.setVisibility(View.VISIBLE);
            GetUserInfo userInfoRequest = new GetUserInfo(this, Config.getInstance());
            userInfoRequest.setMobile(phone);
            userInfoRequest.execute(handler);
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tipsView = findViewById(R.id.tips);
        initFocusList();
        addAddressButton = findViewById(R.id.addAddress);
        addAddressButton.setOnClickListener(v -> onAddAddressClick(v));
        // Focus starts on the add-address button until user info arrives.
        addAddressButton.requestFocus();
    }

    private void openAddressActivity() {
        Intent addressActivity = new Intent(this, AddressActivity.class);
        startActivity(addressActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);

        // When login is required, the layout is set but no views are wired and phoneNumber stays
        // null.
        if (LoginInfoUtil.shouldLogin(this)) {
            LoginInfoUtil.startLoginActivity(getApplicationContext());
            finish();
        } else {
            initViews();
            // A non-empty extra wins; the stored login number is used only when the extra is null
            // or empty.
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = LoginInfoUtil.getLoginPhoneNumber(this);
            }

            TongJi.onEvent(this, "openPersonCenter");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AddressActivity, so the user info is
        // fetched again each time the screen comes back to the front.
        requestUserInfo(phoneNumber);
    }

    @Override
    protected String getPageName() {
        return PersonalActivity.class.getSimpleName();
    }
}
