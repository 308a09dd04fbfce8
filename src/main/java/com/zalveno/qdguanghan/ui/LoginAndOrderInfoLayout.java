/*
 * Switches one frame between a login view and an order-info view, depending on whether
 * LoginInfoUtil reports that a login is needed. When logged in, checkLoginAndShow hides the login
 * view and starts a GetSaleDetail request. The shared handler then fills the order view with the
 * result, or with null on failure. loadUserInfo uses the same handler, and its outcome reaches
 * only the optional OnUserInfoListener. The remaining setters pass listeners through to the two
 * child views, which init locates after inflation.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.model.UserInfoData;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetUserInfo;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.utils.LoginInfoUtil;

public class LoginAndOrderInfoLayout extends FrameLayout {

    private LoginView loginView;
    private OrderInfoView orderInfoView;
    private OnUserInfoListener userInfoListener;

    /**
     * A single handler serves both request types and tells results apart with instanceof.
     * Callbacks for any other protocol type fall through and are ignored.
     */
    private AppBaseHandler handler = new AppBaseHandler(new IAppBaseCallback() {
        @Override
        public void onHttpFailed(IProtocol protocol) {
            // On an HTTP failure, the user-info listener is told (false, null) and the order view
            // is shown with null content.
            if( protocol instanceof GetUserInfo){
                if (userInfoListener != null) {
                    userInfoListener.onUserInfo(false, null);
                }
            } else if (protocol instanceof GetSaleDetail) {
                showOrderInfo(null);
            }
        }

        @Override
        public void onProtocolFailed(IProtocol protocol) {
            // A failed answer reports the same empty state. Only onProtocolSucceed delivers data.
            if( protocol instanceof GetUserInfo){
                if (userInfoListener != null) {
                    userInfoListener.onUserInfo(false, null);
                }
            } else if (protocol instanceof GetSaleDetail) {
                Log.verbose("LoginAndOrderInfoLayout", "GetSaleDetail protocol fail");
                showOrderInfo(null);
            }
        }

        @Override
        public void onProtocolSucceed(IProtocol protocol) {
            if( protocol instanceof GetUserInfo){
                UserInfoData data = (UserInfoData) protocol.getModel();
                if (userInfoListener != null) {
                    // Success is reported exactly when the model is non-null, so a listener
                    // receives either (true, data) or (false, null).
                    userInfoListener.onUserInfo(data != null, data);
                }
            } else if (protocol instanceof GetSaleDetail) {
                GetSaleDetailData data = (GetSaleDetailData) protocol.getModel();
                // If the model or its content is missing, the order view is left as it is.
                if (data != null && data.getContent() != null) {
                    showOrderInfo(data.getContent());
                }
            }
        }
    });

    public LoginAndOrderInfoLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoginAndOrderInfoLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setBackgroundResource(R.drawable.number_keyboard_bg);
        // Inflating with attach set to true makes the layout's views children of this frame, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_login_and_order_info, this/*root*/, true);
        loginView = (LoginView)findViewById(R.id.login_view);

        orderInfoView = (OrderInfoView)findViewById(R.id.order_info_view);
        // The order view keeps a reference back to this layout.
        orderInfoView.setLoginAndOrderInfoView(this);
    }

    private void loadSaleDetail(String contentCode) {
        GetSaleDetail protocol = new GetSaleDetail(getContext(), Config.getInstance());
        protocol.setContentId(contentCode);
        protocol.execute(handler);
    }

    public void loadUserInfo(String mobile) {
        // A null or empty number sends no request, and the user-info listener is not called at
        // all.
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        GetUserInfo protocol = new GetUserInfo(getContext(), Config.getInstance());
        protocol.setMobile(mobile);
        protocol.execute(handler);
    }

    /**
     * show login view if not logged in, otherwise show order info
     */
    public void updateSaleDetail(GetSaleDetailData.Content content) {
        // Unlike checkLoginAndShow, this takes content the caller already holds and sends no
        // request.
        if (LoginInfoUtil.shouldLogin(getContext())) {
            orderInfoView.setVisibility(GONE);
            loginView.setVisibility(VISIBLE);
        } else {//already login, show order info
            showOrderInfo(content);
        }
    }

    /**
     * content may be null; the failure callbacks use this to blank the order view.
     */
    public void showOrderInfo(GetSaleDetailData.Content content) {
        loginView.setVisibility(GONE);
        // A null content is passed straight to the order view, which is how the failure callbacks
        // blank it.
        orderInfoView.setupWithDetailData(content);
        orderInfoView.show();
    }

    /**
     * show order info for current code
     */
    public void showOrderInfoForCode(String contentCode) {
        // The order view is filled by the handler with the result content, or blanked on a
        // failure.
        loginView.setVisibility(GONE);
        loadSaleDetail(contentCode);
    }

    /**
     * check whether logged in, if not show login view, otherwise show order info view
     *
     */
    public void checkLoginAndShow(String contentCode) {
        if (LoginInfoUtil.shouldLogin(getContext())) {
            // When a login is needed, the order view is hidden and no sale-detail request is sent.
            orderInfoView.setVisibility(GONE);
            loginView.setVisibility(VISIBLE);
        } else {//already login, show order info
            showOrderInfoForCode(contentCode);
        }
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        orderInfoView.setOnCloseListenerListener(onCloseListener);
    }
    public void setOnConfirmBuyClickListener(OnConfirmBuyClickListener onConfirmBuyClickListener) {
        orderInfoView.setOnConfirmBuyClickListener(onConfirmBuyClickListener);
    }

    public void setOnPhoneInputCompleteListener(OnPhoneNumberInputCompleteListener listener) {
        loginView.setOnPhoneInputCompleteListener(listener);
    }

    public void setOnPhoneVerifiedListener(OnPhoneVerifiedListener listener) {
        loginView.setOnPhoneVerifiedListener(listener);
    }
    public void setOnUserInfoListener(OnUserInfoListener listener) {
        // Null is accepted. Each callback checks for it before calling.
        userInfoListener = listener;
    }

    public interface OnUserInfoListener {
        void onUserInfo(boolean success, UserInfoData data);
    }
    public interface OnCloseListener {
        void onClose();
    }

    public interface OnPhoneNumberInputCompleteListener {
        void onPhoneNumberInputComplete(String phoneNumber);
    }

    public interface OnPhoneNumberChangeListener {
        void onPhoneNumberChange();
    }

    public interface OnPhoneVerifiedListener {
        void onPhoneVerified(String phoneNumber, boolean success, String msg);
    }

    public interface OnConfirmBuyClickListener {
        void onConfirmBuyClick();
    }
}
