/*
 * Contract a host uses to show, hide and select a content page, bind it to its menu, and get its
 * View.
 */
package com.zalveno.qdguanghan.page;

import android.view.View;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

import org.json.JSONObject;

public interface IPage {
    void onShow();
    void onHide();

    /*当页面被选中或不被选中时*/
    void onPageSelected(boolean isPageSelected);

    /*绑定主页栏目*/
    void bindMenu(GetMenuData.Menu menu, JSONObject containerData);

    View getPageView();
}
