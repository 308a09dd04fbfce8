package com.zalveno.qdguanghan.data;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;
import com.zalveno.appbase.prj.bmtv.protocol.GetMenu;
import com.zalveno.qdguanghan.Config;

import java.util.List;

/**
 * The home screen's menu tree (GetMenu of the root menu "0"), loaded once and shared by the
 * screens; the answer also goes to the callback set last.
 */
public class HomeDataKeeper implements IAppBaseCallback {
    private static HomeDataKeeper instance;

    private final Context context;
    private final AppBaseHandler handler = new AppBaseHandler(this);
    private GetMenuData menuData;
    private GetMenu request;
    private boolean networkFailed;
    private IAppBaseCallback callback;

    private HomeDataKeeper(Context context) {
        this.context = context;
    }

    public static synchronized HomeDataKeeper getInstance(Context context) {
        if (instance == null) {
            instance = new HomeDataKeeper(context.getApplicationContext());
        }
        return instance;
    }

    /** Asks for the menu tree unless a request is already out. */
    public void requestData() {
        if (request == null) {
            request = new GetMenu(context, Config.getInstance()).setMenuId("0");
            request.start(handler);
        }
    }

    public void loadMenuData() {
        requestData();
    }

    public void setCallback(IAppBaseCallback callback) {
        this.callback = callback;
    }

    public boolean isDataReady() {
        return menuData != null;
    }

    public GetMenuData getMenuData() {
        return menuData;
    }

    public GetMenuData getHomeData() {
        return menuData;
    }

    /** The top menus, or null before the data has come. */
    public List<GetMenuData.Menu> getRootMenus() {
        return menuData == null ? null : menuData.getSubMenus("0");
    }

    public GetMenuData.Menu findMenu(String menuId) {
        return menuData == null ? null : menuData.findMenu(menuId);
    }

    /** A live menu lists channels; home opens the live player for it. */
    public boolean isLiveMenu(GetMenuData.Menu menu) {
        return menu.getActType() == GetMenuData.Menu.ActType.GETCHANNEL;
    }

    public void setNetworkFailed(boolean networkFailed) {
        this.networkFailed = networkFailed;
    }

    public boolean isNetworkError() {
        return networkFailed;
    }

    /** Forgets the data, e.g. on a new start. */
    public void clear() {
        menuData = null;
        networkFailed = false;
    }

    public void reset() {
        clear();
    }

    /** Drops the callback when home goes. */
    public void release() {
        callback = null;
    }

    @Override
    public void onProtocolSucceed(IProtocol protocol) {
        request = null;
        menuData = (GetMenuData) protocol.getModel();
        networkFailed = false;
        if (callback != null) {
            callback.onProtocolSucceed(protocol);
        }
    }

    @Override
    public void onProtocolFailed(IProtocol protocol) {
        request = null;
        if (callback != null) {
            callback.onProtocolFailed(protocol);
        }
    }

    @Override
    public void onHttpFailed(IProtocol protocol) {
        request = null;
        networkFailed = true;
        if (callback != null) {
            callback.onHttpFailed(protocol);
        }
    }
}
