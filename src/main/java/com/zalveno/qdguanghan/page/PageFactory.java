/*
 * Process-wide factory that maps a menu's action type to a page. SHOWAPPS, GETCHANNEL, GETMENU,
 * SHOWENTRIES and SEARCH get a MainPage along with layout JSON read from the assets; CATEGORY gets
 * a CategoryPage and MYSPACE a PersonalPage. The chosen page is then bound to the menu and that
 * layout.
 */
package com.zalveno.qdguanghan.page;

import android.content.Context;

import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class PageFactory {
    private static PageFactory instance = new PageFactory();

    public static PageFactory getInstance() {
        return instance;
    }

    private PageFactory() {
    }

    public void release() {
    }

    /**
     * Returns null for any other action type, so callers must check the result. The layout passed
     * to bindMenu is null except in the MainPage cases.
     */
    public IPage createPage(Context context, GetMenuData.Menu menu) {
        JSONObject layout = null;
        IPage page = null;
        switch (menu.getActType()) {
            case SHOWAPPS:
            case GETCHANNEL:
            case GETMENU:
            case SHOWENTRIES:
            case SEARCH:
                layout = PageFactory.readAssetJson(context, "layout_metro_1.json");
                page = new MainPage(context);
                break;
            case CATEGORY:
                page = new CategoryPage(context, menu);
                break;
            case MYSPACE:
                page = new PersonalPage(context);
                break;
            default:
                break;
        }
        if (page != null) {
            page.bindMenu(menu, layout);
        }
        return page;
    }

    /**
     * Returns null, after printing the stack trace, when the asset is missing or its text is not a
     * JSON object.
     */
    public static JSONObject readAssetJson(Context context, String assetName) {
        JSONObject json = null;
        try {
            StringBuilder builder = new StringBuilder();
            try (InputStream inputStream = context.getAssets().open(assetName);
                 InputStreamReader reader = new InputStreamReader(inputStream);
                 BufferedReader br = new BufferedReader(reader)) {

                String line = null;
                // readLine strips line endings and the lines are joined without them. JSON
                // tolerates this because line breaks only ever appear as whitespace between
                // tokens.
                while (null != (line = br.readLine())) {
                    builder.append(line);
                }
            }
            json = new JSONObject(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
