/*
 * Client facade for the bmtv service calls. Each public request builds its protocol with the
 * shared context and config, stores the caller's Callback as the protocol's tag, and starts it on
 * one AppBaseHandler built with this object as its receiver. Outcomes come back through
 * onProtocolSucceed, onProtocolFailed or onHttpFailed. These read the tag back and pick the
 * matching Callback method by the protocol's class, passing the protocol's model with a success
 * flag. LoginFlow chains registration, token and login, and ProtocolAfterFlow runs a protocol only
 * after that chain succeeds.
 */
package com.zalveno.appbase.prj.bmtv.app;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.Protocol;
import com.zalveno.appbase.prj.bmtv.model.BatchCheckUpdateData;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetAboutHtmlData;
import com.zalveno.appbase.prj.bmtv.model.GetAppDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetAppDownloadUrlData;
import com.zalveno.appbase.prj.bmtv.model.GetAreaListData;
import com.zalveno.appbase.prj.bmtv.model.GetChannelListData;
import com.zalveno.appbase.prj.bmtv.model.GetContentDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetContentTVPlayUrlData;
import com.zalveno.appbase.prj.bmtv.model.GetHotWordsData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;
import com.zalveno.appbase.prj.bmtv.model.GetSaleQRCodeData;
import com.zalveno.appbase.prj.bmtv.model.ReportStatusData;
import com.zalveno.appbase.prj.bmtv.model.SearchContentListData;
import com.zalveno.appbase.prj.bmtv.model.TVGetTokenData;
import com.zalveno.appbase.prj.bmtv.model.TVLoginData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.appbase.prj.bmtv.protocol.BatchCheckUpdate;
import com.zalveno.appbase.prj.bmtv.protocol.GetADs;
import com.zalveno.appbase.prj.bmtv.protocol.GetAboutHtml;
import com.zalveno.appbase.prj.bmtv.protocol.GetAppDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetAppDownloadUrl;
import com.zalveno.appbase.prj.bmtv.protocol.GetAreaList;
import com.zalveno.appbase.prj.bmtv.protocol.GetChannelList;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentTVPlayUrl;
import com.zalveno.appbase.prj.bmtv.protocol.GetHotWords;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleDetail;
import com.zalveno.appbase.prj.bmtv.protocol.GetSaleQRCode;
import com.zalveno.appbase.prj.bmtv.protocol.IProtocolConfig;
import com.zalveno.appbase.prj.bmtv.protocol.ReportStatus;
import com.zalveno.appbase.prj.bmtv.protocol.SearchContentList;
import com.zalveno.appbase.prj.bmtv.protocol.TVGetToken;
import com.zalveno.appbase.prj.bmtv.protocol.TVLogin;
import com.zalveno.appbase.prj.bmtv.protocol.TVRegistration;

public class Bmtv implements IAppBaseCallback {

    /**
     * Passed to every protocol constructor together with config.
     */
    private Context context;
    /**
     * Shared by every request, including those ProtocolAfterFlow starts later, so all outcomes
     * reach this object's callback methods.
     */
    AppBaseHandler handler;
    private IProtocolConfig config;

    public Bmtv(Context context, IProtocolConfig config) {
        this.context = context;
        this.config = config;
        // Passing this makes the instance the receiver of every request's outcome.
        handler = new AppBaseHandler(this);
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        // Protocol-level failures and HTTP failures are not told apart; both become a false result
        // for the caller.
        dispatchError(protocol);
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        dispatchError(protocol);
    }

    public void dispatchError(IProtocol protocol) {
        // Every protocol reported here must be a Protocol whose tag is a Callback or null, or the
        // casts throw. A null tag means nobody listens, and the result is dropped.
        Callback callback = (Callback) ((Protocol) protocol).getTag();
        if (callback == null) {
            return;
        }
        // The first matching instanceof wins, and a protocol of a type not listed gets no call at
        // all. The model is passed even on failure, so it may hold nothing parsed.
        if (protocol instanceof TVRegistration) {
            callback.onRegistration(false, (TVRegistrationData) protocol.getModel());
        } else if (protocol instanceof TVLogin) {
            callback.onLogin(false, (TVLoginData) protocol.getModel());
        } else if (protocol instanceof TVGetToken) {
            callback.onToken(false, (TVGetTokenData) protocol.getModel());
        } else if (protocol instanceof GetMenu) {
            callback.onMenu(false, (GetMenuData) protocol.getModel());
        } else if (protocol instanceof GetContentList) {
            callback.onContentList(false, (GetContentListData) protocol.getModel());
        } else if (protocol instanceof GetAppDetail) {
            callback.onAppDetail(false, (GetAppDetailData) protocol.getModel());
        } else if (protocol instanceof GetAppDownloadUrl) {
            callback.onAppDownloadUrl(false, (GetAppDownloadUrlData) protocol.getModel());
        } else if (protocol instanceof GetContentDetail) {
            callback.onContentDetail(false, (GetContentDetailData) protocol.getModel());
        } else if (protocol instanceof GetContentTVPlayUrl) {
            callback.onContentTvPlayUrl(false, (GetContentTVPlayUrlData) protocol.getModel());
        } else if (protocol instanceof GetSaleDetail) {
            callback.onSaleDetail(false, (GetSaleDetailData) protocol.getModel());
        } else if (protocol instanceof GetSaleQRCode) {
            callback.onSaleQRCode(false, (GetSaleQRCodeData) protocol.getModel());
        } else if (protocol instanceof SearchContentList) {
            callback.onSearchResult(false, (SearchContentListData) protocol.getModel());
        } else if (protocol instanceof GetHotWords) {
            callback.onHotWords(false, (GetHotWordsData) protocol.getModel());
        } else if (protocol instanceof GetChannelList) {
            callback.onChannelList(false, (GetChannelListData) protocol.getModel());
        } else if (protocol instanceof GetADs) {
            callback.onAds(false, (GetADsData) protocol.getModel());
        } else if (protocol instanceof GetAboutHtml) {
            callback.onAboutHtml(false, (GetAboutHtmlData) protocol.getModel());
        } else if (protocol instanceof GetAreaList) {
            callback.onAreaList(false, (GetAreaListData) protocol.getModel());
        } else if (protocol instanceof BatchCheckUpdate) {
            callback.onBatchCheckUpdate(false, (BatchCheckUpdateData) protocol.getModel());
        } else if (protocol instanceof ReportStatus) {
            callback.onReportStatus(false, (ReportStatusData) protocol.getModel());
        }
    }

    public void requestToken(Callback callback) {
        // The callback rides on the protocol as its tag and comes back through onProtocolSucceed
        // or dispatchError.
        Protocol protocol = new TVGetToken(context, config);
        protocol.setTag(callback);
        protocol.start(handler);
    }

    public void login(Callback callback) {
        Protocol protocol = new TVLogin(context, config);
        protocol.setTag(callback);
        protocol.start(handler);
    }

    /**
     * register goes through run like the content calls; requestToken and login inline the same two
     * steps.
     */
    public void register(Callback callback) {
        run(new TVRegistration(context, config), callback);
    }

    /** Registration, token and login in turn; callback.onFlowComplete gets the outcome. */
    public void startFlow(Callback callback) {
        // The flow object, not the caller's callback, becomes the tag of each step. The caller
        // therefore hears only onFlowComplete, never onRegistration, onToken or onLogin.
        LoginFlow flow = new LoginFlow();
        flow.callback = callback;
        flow.bmtv = this;
        // Registration is the first step, and the chain resumes in LoginFlow.onRegistration.
        register(flow);
    }

    /** Runs the protocol once the flow succeeds; a failed flow reports it to the callback. */
    public void startAfterFlow(Protocol protocol, Callback callback) {
        // The caller's callback is set before the flow starts. Both the protocol's own result and
        // a flow failure sent through dispatchError then reach that protocol's callback method.
        // The caller's onFlowComplete is never called on this path.
        protocol.setTag(callback);
        ProtocolAfterFlow flow = new ProtocolAfterFlow();
        flow.protocol = protocol;
        flow.bmtv = this;
        // ProtocolAfterFlow acts as the flow's caller and receives onFlowComplete.
        startFlow(flow);
    }

    /**
     * The tag is set before start, so it is in place before any result can come back.
     */
    private void run(Protocol protocol, Callback callback) {
        protocol.setTag(callback);
        protocol.start(handler);
    }

    public void getMenu(String menuId, Callback callback) {
        // The builder setters are chained, and their result is what gets started, so each must
        // return the protocol.
        run(new GetMenu(context, config).setMenuId(menuId), callback);
    }

    public void getContentList(String menuId, int pageNo, Callback callback) {
        // menuId and pageNo pass through unchanged; no range or null check happens here.
        run(new GetContentList(context, config).setMenuId(menuId).setPageNo(pageNo), callback);
    }

    public void getContentDetail(String contentId, Callback callback) {
        run(new GetContentDetail(context, config).setContentId(contentId), callback);
    }

    public void getContentTVPlayUrl(String contentId, Callback callback) {
        run(new GetContentTVPlayUrl(context, config).setContentId(contentId), callback);
    }

    public void getSaleDetail(String contentId, Callback callback) {
        run(new GetSaleDetail(context, config).setContentId(contentId), callback);
    }

    public void getSaleQRCode(String contentId, Callback callback) {
        run(new GetSaleQRCode(context, config).setContentId(contentId), callback);
    }

    public void search(String keyword, int pageNo, Callback callback) {
        run(new SearchContentList(context, config).setKeyword(keyword).setPageNo(pageNo), callback);
    }

    public void getHotWords(Callback callback) {
        // Requests without parameters still go through run, so the tag rule holds for them too.
        run(new GetHotWords(context, config), callback);
    }

    public void getChannelList(Callback callback) {
        run(new GetChannelList(context, config), callback);
    }

    public void getAds(Callback callback) {
        run(new GetADs(context, config), callback);
    }

    public void getAboutHtml(Callback callback) {
        run(new GetAboutHtml(context, config), callback);
    }

    public void getAreaList(Callback callback) {
        run(new GetAreaList(context, config), callback);
    }

    public void batchCheckUpdate(Callback callback) {
        run(new BatchCheckUpdate(context, config), callback);
    }

    public void getAppDetail(String packageName, Callback callback) {
        // packageName is handed to the protocol as given.
        run(new GetAppDetail(context, config).setPackageName(packageName), callback);
    }

    public void getAppDownloadUrl(String packageName, Callback callback) {
        run(new GetAppDownloadUrl(context, config).setPackageName(packageName), callback);
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        // Same tag handling and class dispatch as dispatchError, but with true. Both chains must
        // list the same protocols so each maps to one method in both.
        Callback callback = (Callback) ((Protocol) protocol).getTag();
        if (callback == null) {
            return;
        }
        if (protocol instanceof TVRegistration) {
            callback.onRegistration(true, (TVRegistrationData) protocol.getModel());
        } else if (protocol instanceof TVLogin) {
            callback.onLogin(true, (TVLoginData) protocol.getModel());
        } else if (protocol instanceof TVGetToken) {
            callback.onToken(true, (TVGetTokenData) protocol.getModel());
        } else if (protocol instanceof GetMenu) {
            callback.onMenu(true, (GetMenuData) protocol.getModel());
        } else if (protocol instanceof GetContentList) {
            callback.onContentList(true, (GetContentListData) protocol.getModel());
        } else if (protocol instanceof GetAppDetail) {
            callback.onAppDetail(true, (GetAppDetailData) protocol.getModel());
        } else if (protocol instanceof GetAppDownloadUrl) {
            callback.onAppDownloadUrl(true, (GetAppDownloadUrlData) protocol.getModel());
        } else if (protocol instanceof GetContentDetail) {
            callback.onContentDetail(true, (GetContentDetailData) protocol.getModel());
        } else if (protocol instanceof GetContentTVPlayUrl) {
            callback.onContentTvPlayUrl(true, (GetContentTVPlayUrlData) protocol.getModel());
        } else if (protocol instanceof GetSaleDetail) {
            callback.onSaleDetail(true, (GetSaleDetailData) protocol.getModel());
        } else if (protocol instanceof GetSaleQRCode) {
            callback.onSaleQRCode(true, (GetSaleQRCodeData) protocol.getModel());
        } else if (protocol instanceof SearchContentList) {
            callback.onSearchResult(true, (SearchContentListData) protocol.getModel());
        } else if (protocol instanceof GetHotWords) {
            callback.onHotWords(true, (GetHotWordsData) protocol.getModel());
        } else if (protocol instanceof GetChannelList) {
            callback.onChannelList(true, (GetChannelListData) protocol.getModel());
        } else if (protocol instanceof GetADs) {
            callback.onAds(true, (GetADsData) protocol.getModel());
        } else if (protocol instanceof GetAboutHtml) {
            callback.onAboutHtml(true, (GetAboutHtmlData) protocol.getModel());
        } else if (protocol instanceof GetAreaList) {
            callback.onAreaList(true, (GetAreaListData) protocol.getModel());
        } else if (protocol instanceof BatchCheckUpdate) {
            callback.onBatchCheckUpdate(true, (BatchCheckUpdateData) protocol.getModel());
        } else if (protocol instanceof ReportStatus) {
            callback.onReportStatus(true, (ReportStatusData) protocol.getModel());
        }
    }

    /**
     * Each method receives the success flag and the protocol's model. onFlowComplete has no model
     * and is called only by LoginFlow. Adding a protocol means adding a method here, a branch in
     * both dispatch chains and an empty body in CallbackAdapter.
     */
    public interface Callback {
        void onRegistration(boolean isSuccess, TVRegistrationData data);
        void onLogin(boolean isSuccess, TVLoginData data);
        void onToken(boolean isSuccess, TVGetTokenData data);
        void onFlowComplete(boolean isSuccess);

        void onMenu(boolean isSuccess, GetMenuData data);
        void onContentList(boolean isSuccess, GetContentListData data);
        void onAppDetail(boolean isSuccess, GetAppDetailData data);
        void onAppDownloadUrl(boolean isSuccess, GetAppDownloadUrlData data);
        void onContentDetail(boolean isSuccess, GetContentDetailData data);
        void onContentTvPlayUrl(boolean isSuccess, GetContentTVPlayUrlData data);
        void onSaleDetail(boolean isSuccess, GetSaleDetailData data);
        void onSaleQRCode(boolean isSuccess, GetSaleQRCodeData data);
        void onSearchResult(boolean isSuccess, SearchContentListData data);
        void onHotWords(boolean isSuccess, GetHotWordsData data);
        void onChannelList(boolean isSuccess, GetChannelListData data);
        void onAds(boolean isSuccess, GetADsData data);
        void onAboutHtml(boolean isSuccess, GetAboutHtmlData data);
        void onAreaList(boolean isSuccess, GetAreaListData data);
        void onBatchCheckUpdate(boolean isSuccess, BatchCheckUpdateData data);
        void onReportStatus(boolean isSuccess, ReportStatusData data);
    }

    /**
     * Empty bodies let a subclass override only the results it needs, as LoginFlow and
     * ProtocolAfterFlow do.
     */
    public static class CallbackAdapter implements Callback {

        @Override
        public void onRegistration(boolean isSuccess, TVRegistrationData data) {
        }

        @Override
        public void onLogin(boolean isSuccess, TVLoginData data) {
        }

        @Override
        public void onToken(boolean isSuccess, TVGetTokenData data) {
        }

        @Override
        public void onFlowComplete(boolean isSuccess) {
        }

        @Override
        public void onMenu(boolean isSuccess, GetMenuData data) {
        }

        @Override
        public void onContentList(boolean isSuccess, GetContentListData data) {
        }

        @Override
        public void onAppDetail(boolean isSuccess, GetAppDetailData data) {
        }

        @Override
        public void onAppDownloadUrl(boolean isSuccess, GetAppDownloadUrlData data) {

        }

        @Override
        public void onContentDetail(boolean isSuccess, GetContentDetailData data) {

        }

        @Override
        public void onContentTvPlayUrl(boolean isSuccess, GetContentTVPlayUrlData data) {

        }

        @Override
        public void onSaleDetail(boolean isSuccess, GetSaleDetailData data) {

        }

        @Override
        public void onSaleQRCode(boolean isSuccess, GetSaleQRCodeData data) {

        }

        @Override
        public void onSearchResult(boolean isSuccess, SearchContentListData data) {

        }

        @Override
        public void onHotWords(boolean isSuccess, GetHotWordsData data) {

        }

        @Override
        public void onChannelList(boolean isSuccess, GetChannelListData data) {

        }

        @Override
        public void onAds(boolean isSuccess, GetADsData data) {

        }

        @Override
        public void onAboutHtml(boolean isSuccess, GetAboutHtmlData data) {

        }

        @Override
        public void onAreaList(boolean isSuccess, GetAreaListData data) {

        }

        @Override
        public void onBatchCheckUpdate(boolean isSuccess, BatchCheckUpdateData data) {

        }

        @Override
        public void onReportStatus(boolean isSuccess, ReportStatusData data) {

        }
    }

    /**
     * Each successful step starts the next on the same Bmtv with this object as the tag, so the
     * chain runs registration, then token, then login. A failure at any step ends it with
     * onFlowComplete(false), and login's own result is passed on as the final outcome. With a null
     * callback the chain still runs, but nobody is told the outcome.
     */
    static class LoginFlow extends CallbackAdapter {
        Bmtv.Callback callback;
        Bmtv bmtv;

        @Override
        public void onToken(boolean isSuccess, TVGetTokenData data) {
            // The super call does nothing in CallbackAdapter.
            super.onToken(isSuccess, data);
            if (isSuccess) {
                bmtv.login(this);
            } else {
                if (callback != null) {
                    callback.onFlowComplete(false);
                }
            }
        }

        @Override
        public void onRegistration(boolean isSuccess, TVRegistrationData data) {
            super.onRegistration(isSuccess, data);
            if (isSuccess) {
                // The token request starts only after registration succeeded.
                bmtv.requestToken(this);
            } else {
                if (callback != null) {
                    callback.onFlowComplete(false);
                }
            }
        }

        @Override
        public void onLogin(boolean isSuccess, TVLoginData data) {
            // Login ends the flow whether it succeeded or failed.
            super.onLogin(isSuccess, data);
            if (callback != null) {
                callback.onFlowComplete(isSuccess);
            }
        }
    }

    static class ProtocolAfterFlow extends CallbackAdapter {
        IProtocol protocol;
        Bmtv bmtv;

        @Override
        public void onFlowComplete(boolean isSuccess) {
            super.onFlowComplete(isSuccess);
            if (isSuccess) {
                // The waiting protocol starts only now, on the shared handler. Its result goes
                // through onProtocolSucceed or dispatchError to the callback set in
                // startAfterFlow.
                protocol.start(bmtv.handler);
            } else {
                // On flow failure the protocol never runs, and dispatchError reports it as failed
                // with its unparsed model.
                bmtv.dispatchError(protocol);
            }
        }
    }
}
