/*
 * Reads launch parameters from the intent and makes sure registration and a token exist before
 * routing. Registration and the token are tracked as "1" markers in DataManager. Each step sends a
 * request through AppBaseHandler, and onProtocolSucceed continues the chain: registration, then
 * token, then ads plus routing. Routing either opens the screen named by act, or, for any other
 * act, loads the content list for contentId and plays its first item. Network or protocol failures
 * show a toast and finish, while parse or content errors open the recommend screen instead.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetADsData;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.TVGetTokenData;
import com.zalveno.appbase.prj.bmtv.model.TVRegistrationData;
import com.zalveno.appbase.prj.bmtv.protocol.GetADs;
import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.prj.bmtv.protocol.TVGetToken;
import com.zalveno.appbase.prj.bmtv.protocol.TVRegistration;
import com.zalveno.appbase.utils.Log;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.DataManager;
import com.zalveno.qdguanghan.data.HomeDataKeeper;
import com.zalveno.qdguanghan.page.item.ContentPageItem;
import com.zalveno.qdguanghan.page.item.IPageItem;
import com.zalveno.qdguanghan.page.item.PageItemFactory;
import com.zalveno.utils.TongJi;

import org.json.JSONObject;

/** 启动页 */
public class StartActivity extends ActivityBase implements IAppBaseCallback {
    /**
     * Created in onCreate before parseIntent runs; it receives every protocol callback and runs
     * the delayed launches.
     */
    private AppBaseHandler handler;
    private String contentId;
    /**
     * Starts as "", but a URI launch can set act and from to null when the query lacks them;
     * routeByAct resets a null act to "", and from is checked with isEmpty before use.
     */
    private String act = "";
    private String from = "";
    /**
     * True only when the backhome value is exactly 1; it makes routing open the main screen first.
     */
    private boolean backHome = false;

    @Override
    protected String getPageName() {
        return "StartActivity";
    }

    private void loadAds() {
        GetADs protocol = new GetADs(getBaseContext(), Config.getInstance());
        protocol.execute(handler);
    }

    /** 根据影片id查询影片信息 */
    private void loadContentList(String contentId) {
        GetContentList protocol = new GetContentList(getBaseContext(), Config.getInstance());
        protocol.setContentId(contentId);
        protocol.setPageIndex(0);
        protocol.execute(handler);
    }

    private void requestToken() {
        TVGetToken getToken = new TVGetToken(getBaseContext(), Config.getInstance());
        getToken.execute(handler);
    }

    private void requestRegistration() {
        TVRegistration registration = new TVRegistration(getBaseContext(), Config.getInstance());
        registration.execute(handler);
    }

    /**
     * Registration is checked before the token, and only the presence of each marker counts. A
     * missing step sends one request and returns, and routing resumes in onProtocolSucceed. When
     * both markers exist, routing runs at once and no ads request is made.
     */
    private void checkRegistrationAndToken() {
        Object data = DataManager.getInstance().get(TVRegistrationData.class.getName());
        if (data == null) {
            requestRegistration();
            return;
        } else {
            Object tokenData = DataManager.getInstance().get(TVGetTokenData.class.getName());
            if (tokenData == null) {
                requestToken();
                return;
            }
        }
        routeByAct();
    }

    private void openPageItem(final IPageItem pageItem) {
        pageItem.play();
        finish();
    }

    private void startIntentAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Any exception thrown here, including one from the synchronous routing path, opens the
     * recommend screen and finishes.
     */
    private void parseIntent() {
        try {
            Intent intent = getIntent();
            String data = intent.getStringExtra("data");
            Uri uriData = intent.getData();
            String backHomeStr = "";
            // The JSON "data" extra wins over a URI. Plain extras are read only when "data" is
            // empty and there is no URI, so an intent carrying both "data" and a URI is parsed
            // from the JSON.
            if (!TextUtils.isEmpty(data) || uriData == null) {
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("contentid")) {
                        contentId = jsonObject.getString("contentid");
                    }
                    if (jsonObject.has("act")) {
                        act = jsonObject.getString("act");
                    }
                    if (jsonObject.has("backhome")) {
                        // getInt throws when backhome is not numeric, which sends the launch to
                        // the recommend screen through the catch below.
                        int tmp = jsonObject.getInt("backhome");
                        backHome = tmp == 1;
                    }
                    if (jsonObject.has("from")) {
                        from = jsonObject.getString("from");
                    }
                } else {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            Log.debug("StartActivity", "intent key:" + key + " value:" + extras.get(key));
                        }
                        contentId = extras.getString("contentid");
                        // Bundle.getInt yields 0 for a missing key, so an absent backhome leaves
                        // backHome false.
                        backHome = extras.getInt("backhome") == 1;
                        act = extras.getString("act", "");
                        from = extras.getString("from", "");
                    }
                }

            } else {
                contentId = uriData.getQueryParameter("contentid");
                act = uriData.getQueryParameter("act");
                from = uriData.getQueryParameter("from");
                backHomeStr = uriData.getQueryParameter("backhome");
                // The isDigitsOnly check keeps parseInt from throwing. For example, "1" gives
                // true, "0" gives false, and "yes" is skipped, so backHome keeps its prior value.
                if (!TextUtils.isEmpty(backHomeStr) && TextUtils.isDigitsOnly(backHomeStr)) {
                    backHome = Integer.parseInt(backHomeStr) == 1;
                }
            }
            checkRegistrationAndToken();
        } catch (Exception e) {
            e.printStackTrace();
            openRecommendActivity();
            finish();
        }
    }

    private void showErrorAndFinish(String msg) {
        // Once finishing, no further toast is shown, so a later failure callback stays silent.
        if (isFinishing()) return;

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

        finish();
    }

    private void openMainActivity() {
        // Home data is reset before MainActivity starts, and the from_start extra tells it the
        // launch came from here.
        HomeDataKeeper.getInstance(getApplicationContext()).reset();
        Intent mainActivity = new Intent(this, MainActivity.class);
        mainActivity.putExtra("from_start", true);
        startActivity(mainActivity);
    }

    private void routeByAct() {
        // A switch on a null String would throw NullPointerException, so null is replaced first.
        if (TextUtils.isEmpty(act))
            act = "";

            Intent activity = null;

            switch (act) {
                case "search":
                    activity = new Intent(this, SearchActivity.class);
                    break;

                case "history":
                    activity = new Intent(this, HistoryActivity.class);
                    break;

                case "favorite":
                    activity = new Intent(this, FavoriteActivity.class);
                    break;

                case "addr_add":
                    activity = new Intent(this, AddressActivity.class);
                    break;

                case "addr_list":
                    activity = new Intent(this, PersonalActivity.class);
                    break;

                // No intent is built on this path: the screen opens later, when GetContentList
                // succeeds. Statistics are sent with contentId, using event "fromSearch" or
                // "fromHistory" for those sources and the raw from value for any other.
                default:
                    loadContentList(contentId);
                    if (!TextUtils.isEmpty(from)) {
                        switch (from) {
                            case "search":
                                TongJi.onEvent(this, "fromSearch", contentId);
                                break;

                            case "history":
                                TongJi.onEvent(this, "fromHistory", contentId);
                                break;
                            default:
                                TongJi.onEvent(this, from, contentId);
                                break;
                        }
                    }
                    break;
            }
        // With backhome, MainActivity is started right away and the target is started 100 ms later
        // through the handler, after which this activity finishes.
        if (activity != null) {
            if (backHome)
                openMainActivity();

            // The target screen receives the same act string that selected it.
            activity.putExtra("act", act);
            final Intent intent = activity;
            handler.postDelayed(() -> {
                startIntentAndFinish(intent);
            }, 100);
        }
    }

    /** 进入推荐界面 */
    private void openRecommendActivity() {
        Intent recommendActivity = new Intent(this, RecommendActivity.class);
        startActivity(recommendActivity);
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        if (protocol instanceof TVRegistration) {
            DataManager.getInstance().put(TVRegistrationData.class.getName(), "1");
            requestToken();
        } else if (protocol instanceof TVGetToken) {
            DataManager.getInstance().put(TVGetTokenData.class.getName(), "1");
            // Ads are requested only after a fresh token, and routing continues without waiting
            // for the ads response.
            loadAds();
            routeByAct();
        } else if (protocol instanceof GetContentList) {
            try {
                // Null data or an empty content list throws here; the catch then opens the
                // recommend screen and finishes.
                final GetContentListData data = (GetContentListData) protocol.getData();
                final GetContentListData.Content content = data.getContents().get(0);

                IPageItem pageItem = PageItemFactory.getInstance().createPageItem(content, this);
                // Only ContentPageItem is flagged as started by recommend; other item types are
                // played unchanged.
                if (pageItem instanceof ContentPageItem)
                    ((ContentPageItem) pageItem).setStartByRecommend(true);

                if (backHome)
                    openMainActivity();
                handler.postDelayed(() -> {
                    openPageItem(pageItem);
                }, 100);
            } catch (Exception e) {
                Log.verbose("StartActivity", e.getMessage());
                openRecommendActivity();
                finish();
            }
        } else if (protocol instanceof GetADs) {
            // The ads response is cached in DataManager under the GetADsData class name.
            DataManager.getInstance().put(GetADsData.class.getName(), protocol.getData());
        }
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        showErrorAndFinish(getString(R.string.network_error_tips));
        Log.verbose("StartActivity", "onHttpFailed");
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        showErrorAndFinish(getString(R.string.data_error_tips));
        Log.verbose("StartActivity", "onProtocolFailed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.debug("StartActivity", "StartActivity onCreate");
        super.onCreate(savedInstanceState);
        // Must precede parseIntent, since every request and every delayed launch uses this
        // handler.
        this.handler = new AppBaseHandler(this);
        parseIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes parseIntent read the new launch parameters instead of
        // the first ones.
        setIntent(intent);
        parseIntent();
    }
}
