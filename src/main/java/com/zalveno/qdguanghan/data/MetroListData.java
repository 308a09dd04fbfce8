package com.zalveno.qdguanghan.data;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.XMLHelper;
import com.zalveno.appbase.prj.bmtv.model.ContentBase;
import com.zalveno.appbase.prj.bmtv.model.GetContentListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One section of a metro page: a menu's content list with its title, view (layout) type and type
 * key; a model of a page, whose answers go to the list. Contents appended to the list since
 * clearNewContents count as new.
 */
public class MetroListData implements IModel {
    private final GetContentListData listData;
    private String title;
    private int viewType;
    private GetMenuData.Menu menu;
    private String typeKey;
    private ContentBase.ContentType contentType;
    private int seenCount;

    public MetroListData(GetContentListData listData) {
        this.listData = listData;
    }

    public GetContentListData getListData() {
        return listData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 1000 rolling, 1002 grid, 1003 recommend list. */
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setLayoutType(int layoutType) {
        setViewType(layoutType);
    }

    public GetMenuData.Menu getMenu() {
        return menu;
    }

    public void setMenu(GetMenuData.Menu menu) {
        this.menu = menu;
    }

    public String getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(String typeKey) {
        this.typeKey = typeKey;
    }

    /** The key of the section's view type. */
    public void setDefaultType() {
        typeKey = String.valueOf(viewType);
    }

    public ContentBase.ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentBase.ContentType contentType) {
        this.contentType = contentType;
    }

    public List<GetContentListData.Content> getNewContents() {
        List<GetContentListData.Content> contents = listData.getContents();
        return contents.subList(Math.min(seenCount, contents.size()), contents.size());
    }

    public void clearNewContents() {
        seenCount = listData.getContents().size();
    }

    @Override
    public boolean parseJson(JSONObject json) {
        return listData.parseJson(json);
    }

    @Override
    public boolean parseJsonArray(JSONArray json) {
        return listData.parseJsonArray(json);
    }

    @Override
    public boolean parseXml(XMLHelper xml) {
        return listData.parseXml(xml);
    }
}
