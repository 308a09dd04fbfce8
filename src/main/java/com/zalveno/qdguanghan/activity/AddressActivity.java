/*
 * Lets a logged-in user add, edit or delete a delivery address on a TV screen, or use a QR code or
 * a service-phone hint as other ways to add one. onCreate sends users who must log in away;
 * otherwise it builds the views and, when the intent carries an address_edit object, fills the
 * form and switches into edit mode. Save and delete share one AddDeliverToList request, and its
 * action type ("add", "edit" or "del") is read back in the callbacks to pick the toast and, after
 * a delete, close the screen. Focusing a tab changes which of three content areas is visible, and
 * the QR tab fetches its data at most once per five minutes, gated by lastTime.
 */
package com.zalveno.qdguanghan.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetAddressQrCodeData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;
import com.zalveno.appbase.prj.bmtv.protocol.AddDeliverToList;
import com.zalveno.appbase.prj.bmtv.protocol.GetAddressQrCode;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.tools.QrCodeTools;
import com.zalveno.tvui.CustomDialog;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.LoginInfoUtil;
import com.zalveno.utils.TongJi;

import java.io.Serializable;

/**
 * Implements IAppBaseCallback so that both requests, run with the handler created in onCreate,
 * report back to the three callbacks below.
 */
public class AddressActivity extends ActivityBase implements IAppBaseCallback {
    private static final String TAG = "AddressActivity";

    // 编辑地址
    private static final String ADD_ADDRESS_EDIT = "edit";
    // 删除地址
    private static final String ADD_ADDRESS_DELETE = "del";
    // 新增地址
    private static final String ADD_ADDRESS_ADD = "add";
    // 选择收货地址
    private static final int LOCATION_REQUEST_CODE = 1000;

    /**
     * Query parameter names used when buildQrCodeUrl appends the token and signature.
     */
    private static final String STR_PROTOCOL_TOKEN_NAME = "token";
    private static final String STR_PROTOCOL_SIGNATURE_NAME = "signature";

    private View addressLayout; // 地址编辑
    private ProgressBar progressBar; // 获取二维码数据时的等待项
    private ImageView qrCodeImage; // 显示二维码的控件
    private TextView servicePhoneText; // 客服电话的提示的控件
    private View addressCheckbox; // 是否设置为默认地址的勾
    private TextView customerAddressText; // 客户的 省市区
    private EditText customerNameEdit; // 客户姓名
    private EditText customerPhoneEdit; // 客户电话
    private EditText customerAddressDetailEdit; // 客户地址详情
    private TextView titleText; // 收货地址的标题

    private String loginPhoneNumber; // 保存登录的手机号

    private boolean defaultAddress = false; // 是否为默认地址

    private GetAddressQrCode getAddressQrCode; // 获取二维码接口
    private GetAddressQrCodeData getAddressQrCodeData; // 二维码数据
    /**
     * Starts at the remote-add tab, so focusing that tab first does not call showTabContent; only
     * focus moving to a different tab id does.
     */
    private int recentTabId = R.id.remoteAdd; // 默认的tab项
    /**
     * Zero means the next QR tab visit always fetches; both failure callbacks reset it to zero so
     * a retry is not blocked by the five-minute window.
     */
    private long lastTime = 0; // 获取二维码时的时间

    /**
     * isEditing and addressId decide whether save sends "edit" with this id or "add" with an empty
     * id; they are set from the intent's address or after a successful add.
     */
    private boolean isEditing = false; // 当前是否是编辑地址
    /**
     * Set only when the screen opens with an address to edit; delete does nothing while it is
     * null.
     */
    private UserInfoData.DeliverToList oldDeliverToList; // 旧的的配送地址实体
    private String addressId = ""; // id
    /**
     * Kept so showDeleteDialog does not open a second confirmation while one is showing.
     */
    private CustomDialog customDialog;

    /**
     * One request object reused for add, edit and delete; the callbacks read its current action
     * type, so they always see the most recent call's type.
     */
    private AddDeliverToList addDeliverToList;

    private AppBaseHandler handler;



    @Override
    protected String getPageName() {
        return TAG;
    }



    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        // For an address request, the last action type set on addDeliverToList picks the toast;
        // after an add, the returned id is stored and isEditing is set, so saving again edits that
        // address instead of adding another.
        if (protocol instanceof AddDeliverToList) {
            int messageId = -1;
            boolean shouldFinish = false;
            switch (addDeliverToList.getActionType()) {
                case ADD_ADDRESS_EDIT:
                    messageId = R.string.add_address_tips_success;
                    break;
                case ADD_ADDRESS_DELETE:
                    messageId = R.string.del_address_tips_success;
                    // A deleted address leaves nothing to edit, so the screen closes after the
                    // toast.
                    shouldFinish = true;
                    break;
                case ADD_ADDRESS_ADD:
                    isEditing = true;
                    addressId = addDeliverToList.getAddressId();
                    messageId = R.string.add_address_tips_success;
                    break;
                default:
                    messageId = R.string.add_address_tips_failed;
                    break;
            }
            showToast(messageId);
            if (shouldFinish) {
                finish();
            }
        } else if (protocol instanceof GetAddressQrCode) {
            // Stores the model so buildQrCodeUrl can read its token and path, then renders the
            // code.
            getAddressQrCodeData = (GetAddressQrCodeData) protocol.getModel();
            showQrCode();
        }
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        // Only the QR request shows a spinner and uses the time gate, so only it needs the spinner
        // hidden and lastTime cleared; every network failure still shows the generic toast.
        if (protocol instanceof GetAddressQrCode) {
            progressBar.setVisibility(View.GONE);
            lastTime = 0;
        }
        showToast(R.string.network_error_tips);
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        int messageId = -1;
        if (protocol instanceof AddDeliverToList) {
            if (ADD_ADDRESS_DELETE.equals(addDeliverToList.getActionType())) {
                messageId = R.string.del_address_tips_failed;
            } else {
                messageId = R.string.add_address_tips_failed;
            }
        } else if (protocol instanceof GetAddressQrCode) {
            progressBar.setVisibility(View.GONE);
            lastTime = 0;
            messageId = R.string.get_address_qrcode_failed;
        } else {
            // Failures of any other request type end here without a toast.
            return;
        }
        showToast(messageId);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Created before any request can run, since save, delete and the QR tab all pass it to
        // execute.
        handler = new AppBaseHandler(this);
        loginPhoneNumber = LoginInfoUtil.getLoginPhoneNumber(this);
        // A user who must log in never sees the form: the activity finishes, and the login screen
        // opens only when the intent has no "act" extra.
        if (LoginInfoUtil.shouldLogin(this)) {
            String key = getIntent().getStringExtra("act");
            if (TextUtils.isEmpty(key)) {
                LoginInfoUtil.startLoginActivity(getApplicationContext());
            }
            finish();
        } else {
            initViews();
            loadEditAddress();
            TongJi.onEvent(this, "openPersonCenter");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked region is joined with single spaces and empty parts are skipped, e.g.
        // province A, city B, district C gives "A B C", which onSaveClicked later splits back into
        // three parts.
        if (requestCode == LOCATION_REQUEST_CODE) { // 选择省市区
            if (resultCode == Activity.RESULT_OK) {
                String province = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                String dist = data.getStringExtra("district");
                StringBuilder strBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(province)) {
                    strBuilder.append(province);
                }
                if (!TextUtils.isEmpty(city)) {
                    strBuilder.append(' ').append(city);
                }
                if (!TextUtils.isEmpty(dist)) {
                    strBuilder.append(' ').append(dist);
                }
                customerAddressText.setText(strBuilder.toString());
            }
        }
    }

    /**
     * Returns an empty string when no uid is registered, and showQrCode treats that as an error.
     * Otherwise it removes "action.do" from the configured server URL, appends the model's path
     * and adds token and signature parameters; the signature is the uid's bytes in Base64.
     */
    private String buildQrCodeUrl() {
        String uid = TVRegistrationData.getUid();
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        String token = getAddressQrCodeData.getToken();
        String serverUrl = Config.getInstance().getServerUrl().replace("action.do", "");

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(serverUrl)
                .append(getAddressQrCodeData.getUrlPath())
                .append("?" + STR_PROTOCOL_TOKEN_NAME + "=")
                .append(token)
                .append("&" + STR_PROTOCOL_SIGNATURE_NAME + "=")
                .append(Base64.encodeToString(uid.getBytes(), Base64.DEFAULT));

        // token 和签名不写入日志
        Log.debug(TAG, "qr code url:" + serverUrl + getAddressQrCodeData.getUrlPath());
        return urlBuilder.toString();
    }



    /// UI init
    private void loadEditAddress() {
        // An address_edit extra switches the screen to edit mode; without it the form stays empty
        // and saving adds a new address.
        Serializable encodedAddressObj = getIntent().getSerializableExtra("address_edit");
        if (null != encodedAddressObj) {
            titleText.setText(R.string.edit_address); //标题改为“编辑收货地址”
            oldDeliverToList = (UserInfoData.DeliverToList) encodedAddressObj;
            customerNameEdit.setText(oldDeliverToList.getName());//收货人姓名
            customerPhoneEdit.setText(oldDeliverToList.getPhone());     //收货人电话
            String address1 = oldDeliverToList.getProvince();                 //省
            String address2 = oldDeliverToList.getCity();                 //市
            String address3 = oldDeliverToList.getDistrict();               //区
            // Builds the region text in the same space-joined format as onActivityResult, so
            // onSaveClicked can split it the same way.
            StringBuilder strBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(address1)) {
                strBuilder.append(address1);
            }
            if (!TextUtils.isEmpty(address2)) {
                strBuilder.append(' ').append(address2);
            }
            if (!TextUtils.isEmpty(address3)) {
                strBuilder.append(' ').append(address3);
            }
            customerAddressText.setText(strBuilder.toString());      //显示完整省市区
            customerAddressDetailEdit.setText(oldDeliverToList.getAddressDetail());//街道、门牌号
            addressCheckbox.setSelected(oldDeliverToList.isDefault());      //是否默认收货地址
            defaultAddress = oldDeliverToList.isDefault();   //"是否为默认地址复位
            isEditing = true;
            // The id sent with every later edit request.
            addressId = oldDeliverToList.getId();
        }
    }

    /**
     * Checks the fields in order and stops at the first failure with that field's toast, so one
     * press shows one message.
     */
    private void onSaveClicked(View view) {
        // 1.获取数据 1.1名字， 1.2 电话 ， 1.3 省 ，市 ，区 1.4 是否设为默认 1.分类
        String name = customerNameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.customer_name_tips);
            return;
        } else if (AppUtils.containsSepcialChar(name)) {
            showToast(R.string.customer_name_valid_tips);
            return;
        }

        String phone = customerPhoneEdit.getText().toString();
        // isDigitsOnly rejects any non-digit, so "0532 1234567" fails because of its space; the
        // accepted length is 10 to 13 characters.
        boolean isPhone = TextUtils.isDigitsOnly(phone);
        // 联系电话长度大于手机号长度要求
        if (TextUtils.isEmpty(phone) || !isPhone
                || phone.length() > 13 || phone.length() < 10) {
            showToast(R.string.customer_phone_tips);
            return;
        }

        String addressInfo = customerAddressText.getText().toString();
        if (TextUtils.isEmpty(addressInfo)) {
            showToast(R.string.customer_address_tips);
            return;
        } else if (AppUtils.containsSepcialChar(addressInfo)) {
            showToast(R.string.customer_address_valid_tips);
            return;
        }

        String addressDetail = customerAddressDetailEdit.getText().toString();
        if (TextUtils.isEmpty(addressDetail)) {
            showToast(R.string.customer_address_detail_tips);
            return;
        } else if (AppUtils.containsSepcialChar(addressDetail)) {
            showToast(R.string.customer_address_detail_valid_tips);
            return;
        }

        String addType = ADD_ADDRESS_ADD;
        // Splits the region text on single spaces. The first part is always the province, and city
        // and district are set only when present, e.g. "A B" sets province A and city B.
        String[] addressArr = addressInfo.split(" ");

        // 组装对象
        UserInfoData.DeliverToList deliverToList = new UserInfoData.DeliverToList();
        deliverToList.setName(name);
        deliverToList.setPhone(phone);
        deliverToList.setProvince(addressArr[0]);
        if (addressArr.length > 1) {
            deliverToList.setCity(addressArr[1]);
        }
        if (addressArr.length > 2) {
            deliverToList.setDistrict(addressArr[2]);
        }
        deliverToList.setAddressDetail(addressDetail);
        deliverToList.setDefault(defaultAddress);

        // A new address always goes out with an empty id; an edit sends the id loaded from the
        // intent or returned by the earlier add.
        if (isEditing) {
            addType = ADD_ADDRESS_EDIT;
        } else {
            addressId = "";
        }

        addDeliverToList.setDeliverTo(deliverToList);
        addDeliverToList.setActionType(addType);
        addDeliverToList.setAddressId(addressId);
        // The result arrives in onProtocolSucceed or in one of the two failure callbacks.
        addDeliverToList.execute(handler);
    }

    private void onDeleteClicked(View view) {
        onDeleteConfirm();
    }

    /**
     * Does nothing unless the screen opened with an existing address, because delete sends that
     * original entry.
     */
    private void onDeleteConfirm() {
        if (null == oldDeliverToList) {
            return;
        }

        showDeleteDialog();
    }

    private void onAddressClicked(View view) {
        openLocationActivity();
    }

    private void onTabFocusChanged(View view, boolean hasFocus) {
        int id = view.getId();
        // Content is redrawn only when focus is gained on a tab other than the last one shown, so
        // refocusing the same tab does not start another QR fetch.
        if (hasFocus && recentTabId != id) {
            recentTabId = id;
            showTabContent(id);
        }
    }

    private void showDeleteDialog() {
        // Skipped while the activity is finishing or while a confirmation is already visible; only
        // the positive button leads to deleteAddress.
        if (!isFinishing() && (null == customDialog || !customDialog.isShowing())) {
            CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
            customBuilder.setLayout(R.layout.normal_view_dialog);
            customBuilder.setGravity(0);
            customBuilder.setContentView(View.inflate(this, R.layout.view_dialog, null));
            String strMsg = getResources().getString(R.string.del_address_confirm_tips);
            customBuilder.setMessage(strMsg);
            customBuilder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            customBuilder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAddress(dialog, which);
                        }
                    });
            customDialog = customBuilder.create();
            customDialog.show();
        }
    }

    /**
     * 添加收货地址
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.addressTitle); //收货地址的标题
        initInputViews();
        initSaveButton();
        initDeleteButton();// 删除收货地址
        initDefaultCheckbox();//收货地址是否为默认地址

        addressLayout = findViewById(R.id.addressLayout); //地址列表布局
        progressBar = (ProgressBar) findViewById(R.id.progressBar); // 获取二维码数据时的等待项
        qrCodeImage = (ImageView) findViewById(R.id.qrCodeImageView); //显示二维码的控件
        servicePhoneText = (TextView) findViewById(R.id.servicePhoneText); //客服电话的提示的控件
        initTabs();  //切换远程、二维码、电话添加
        loadServiceText(); // 加载客服电话
        // 收货地址的增、删、改接口
        addDeliverToList = new AddDeliverToList(this, Config.getInstance());
        // The login phone number is attached to every address request.
        addDeliverToList.setPhoneNumber(loginPhoneNumber);
    }

    //选择收货区域
    private void openLocationActivity() {
        Intent intent = new Intent(this, LocationActivity.class);
        // The chosen region comes back in onActivityResult under LOCATION_REQUEST_CODE.
        startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    //收货地址是否为默认地址,切换图标
    private void toggleDefaultAddress(View view) {
        // Save sends this flag, not the view's state; the view is updated to match it for display.
        defaultAddress = !defaultAddress;
        addressCheckbox.setSelected(defaultAddress);
    }

    // 删除收货地址
    private void deleteAddress(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The delete request carries the entry loaded from the intent, not the current form
        // values.
        addDeliverToList.setDeliverTo(oldDeliverToList);
        addDeliverToList.setActionType(ADD_ADDRESS_DELETE);
        addDeliverToList.execute(handler);
    }

    /**
     * 输入框初始化，设置区域选择监听
     */
    private void initInputViews() {
        customerNameEdit = (EditText) findViewById(R.id.customerName);
        customerPhoneEdit = (EditText) findViewById(R.id.customerPhone);
        customerAddressText = (TextView) findViewById(R.id.customerAddress);
        customerAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddressClicked(view);
            }
        });
        customerAddressDetailEdit = (EditText) findViewById(R.id.customerAddressDetail);
    }

    //收货地址是否为默认地址
    private void initDefaultCheckbox() {
        View checkboxLayout = findViewById(R.id.checkboxLayout);
        addressCheckbox = findViewById(R.id.addressCheckbox);
        checkboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDefaultAddress(view);
            }
        });
    }

    // 删除收货地址
    private void initDeleteButton() {
        Button deleteBtn = (Button) findViewById(R.id.delButton);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClicked(view);
            }
        });
    }

    // 保存收货地址
    private void initSaveButton() {
        Button saveBtn = (Button) findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked(view);
            }
        });
    }

    // 添加收货地址的方式
    private void initTabs() {
        FocusLinearLayout tabContainer = (FocusLinearLayout) findViewById(R.id.tabLayout);
        tabContainer.setFocusHighlightDrawable(R.drawable.tab_focus_line);
        tabContainer.setKeepFocus(true);
        tabContainer.setFocusMovingDuration(200L);
        // Each tab focus change goes through onTabFocusChanged, which may call showTabContent.
        tabContainer.setOnChildViewSelectedListener((view, hasFocus) -> onTabFocusChanged(view, hasFocus));
        tabContainer.requestFocus();
        tabContainer.setSelectedViewIndex(0);

        // 二维码
        getAddressQrCode = new GetAddressQrCode(this, Config.getInstance());
        // Five minutes in milliseconds, the same window showTabContent uses before fetching again.
        getAddressQrCode.setCacheDuration(5 * 1000 * 60);
        getAddressQrCode.setPhoneNumber(loginPhoneNumber);
    }

    // 展示添加收货地址之方式的子布局
    private void showTabContent(int tabId) {
        // Hides all three areas first, then shows only the one for the given tab.
        addressLayout.setVisibility(View.INVISIBLE);
        qrCodeImage.setVisibility(View.INVISIBLE);
        servicePhoneText.setVisibility(View.INVISIBLE);
        if (tabId == R.id.remoteAdd) {
            addressLayout.setVisibility(View.VISIBLE);
        } else if (tabId == R.id.phoneAdd) { //二维码
            qrCodeImage.setVisibility(View.VISIBLE);
            // 大于5分钟获取一次
            long currTime = System.currentTimeMillis();
            // Fetches only when more than 300000 ms have passed since the last fetch. With
            // lastTime at 0 the first visit always fetches, and a visit two minutes later keeps
            // the current image.
            if (currTime - lastTime > 5 * 1000 * 60) {
                // Clears the old image so it does not stay on screen while the spinner runs.
                qrCodeImage.setImageBitmap(null);
                lastTime = currTime;
                //获取二维码地址
                getAddressQrCode.execute(handler);
                progressBar.setVisibility(View.VISIBLE);
            }
        } else if (tabId == R.id.callAdd) {
            servicePhoneText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the QR data arrives: it hides the spinner and, if a URL can be built, draws it
     * as a 300 by 300 bitmap; otherwise it shows an error toast.
     */
    private void showQrCode() {
        progressBar.setVisibility(View.GONE);
        String qrUrl = buildQrCodeUrl();
        if (TextUtils.isEmpty(qrUrl)) {
            Toast.makeText(this, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = QrCodeTools.createQrCodeBitmap(buildQrCodeUrl(), 300, 300);
        qrCodeImage.setImageBitmap(bitmap);
    }

    private void loadServiceText() {
        // Does nothing when DataManager has no ad data, which leaves the layout's own text;
        // otherwise it uses the text of the first entry whose id is "58".
        GetADsData getADsData = (GetADsData) DataManager.getInstance().get(GetADsData.class.getName());
        if (null == getADsData) {
            return;
        }
        for (GetADsData.Content content : getADsData.getContents()) {
            if ("58".equals(content.getId())) {
                String servicePhoneTips = content.getText();
                servicePhoneText.setText(servicePhoneTips);
                break;
            }
        }
    }
}
