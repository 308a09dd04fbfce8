package com.zalveno.appbase.prj.bmtv.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalveno.appbase.prj.bmtv.protocol.GetContentList;
import com.zalveno.appbase.prj.bmtv.protocol.IProtocolConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A menu tree (body: menus, each with its children and its first contents).
 */
public class GetMenuData extends ModelBase {

    private List<Menu> menus = new ArrayList<Menu>();

    @Override
    public boolean parseJson(JSONObject obj) {
        if (!super.parseJson(obj)) {
            return false;
        }
        menus = Menu.parseMenus(obj.optJSONObject("response").optJSONObject("body").optJSONArray("menus"));
        return true;
    }

    /** The menus of the answer (the children of the requested menu). */
    public List<Menu> getMenus() {
        return menus;
    }

    /** The menus anywhere in the tree whose parent is parentId ("0" for the top ones). */
    public List<Menu> getSubMenus(String parentId) {
        List<Menu> result = new ArrayList<Menu>();
        collect(menus, parentId, result);
        return result;
    }

    /** Same as getSubMenus. */
    public List<Menu> getChildMenus(String parentId) {
        return getSubMenus(parentId);
    }

    private static void collect(List<Menu> list, String parentId, List<Menu> result) {
        for (Menu menu : list) {
            if (menu.getParentId().equals(parentId)) {
                result.add(menu);
            }
            collect(menu.getSubMenus(), parentId, result);
        }
    }

    /** The menu of an id anywhere in the tree, or null. */
    public Menu findMenu(String id) {
        return find(menus, id);
    }

    private static Menu find(List<Menu> list, String id) {
        for (Menu menu : list) {
            Menu found = menu.getId().equals(id) ? menu : find(menu.getSubMenus(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A menu; the "Menu" table keeps its id (menuid) and update time. */
    public static class Menu extends JsonModel {

        /** What opening the menu does; decides the page built for it. */
        public enum ActType {
            UNKNOWN, GETMENU, GETCHANNEL, SHOWAPPS, SHOWENTRIES, SEARCH, CATEGORY, MYSPACE, FLASHSALE, SUBJECT
        }

        /** AUTORECOMMEND children are filled from a content list of their own. */
        public enum StructType {
            NORMAL, AUTORECOMMEND
        }

        private List<Menu> subMenus = new ArrayList<Menu>();
        private GetContentListData contentData = new GetContentListData();
        private GetContentList contentList;
        private String contentName;

        static List<Menu> parseMenus(JSONArray array) {
            List<Menu> list = new ArrayList<Menu>();
            for (int i = 0; array != null && i < array.length(); i++) {
                Menu menu = new Menu();
                if (menu.parseJson(array.optJSONObject(i))) {
                    list.add(menu);
                }
            }
            return list;
        }

        @Override
        public boolean parseJson(JSONObject obj) {
            if (!super.parseJson(obj)) {
                return false;
            }
            subMenus = parseMenus(obj.optJSONArray("children"));
            contentData.parseList(obj.optJSONObject("contents"));
            return true;
        }

        @Override
        public void addSchemaColumns(ArrayList<String> columns) {
            super.addSchemaColumns(columns);
            columns.add("menuid TEXT");
            columns.add("update_time INTEGER");
        }

        @Override
        public void readFromCursor(Cursor cursor) {
            super.readFromCursor(cursor);
            setId(cursor.getString(cursor.getColumnIndex("menuid")));
            put("updatetime", cursor.getLong(cursor.getColumnIndex("update_time")));
        }

        @Override
        public void fillTimestamps(ContentValues values) {
            super.fillTimestamps(values);
            values.put("menuid", getId());
            values.put("update_time", getUpdateTime());
        }

        public String getId() {
            return str("id");
        }

        public void setId(String id) {
            put("id", id);
        }

        /** Same as getId. */
        public String getMenuId() {
            return getId();
        }

        public String getParentId() {
            return str("parentid");
        }

        public void setParentId(String parentId) {
            put("parentid", parentId);
        }

        public String getName() {
            return str("name");
        }

        public String getTitle() {
            return str("title");
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public ActType getActType() {
            for (ActType type : ActType.values()) {
                if (type.name().equalsIgnoreCase(str("acttype"))) {
                    return type;
                }
            }
            return ActType.UNKNOWN;
        }

        public void setActType(ActType type) {
            put("acttype", type.name());
        }

        public StructType getStructType() {
            return StructType.AUTORECOMMEND.name().equalsIgnoreCase(str("structtype"))
                    ? StructType.AUTORECOMMEND : StructType.NORMAL;
        }

        public String getBackgroundUrl() {
            return str("background");
        }

        /** Same as getBackgroundUrl. */
        public String getBackground() {
            return getBackgroundUrl();
        }

        public void setBackgroundUrl(String url) {
            put("background", url);
        }

        /** When the menu's contents last changed (ms); a newer one than the stored row shows a badge. */
        public long getUpdateTime() {
            return data.optLong("updatetime");
        }

        /** Start and end (ms) of a flash-sale session. */
        public long getStartTime() {
            return data.optLong("starttime");
        }

        public long getEndTime() {
            return data.optLong("endtime");
        }

        public boolean isGallery() {
            return data.optBoolean("gallery");
        }

        public boolean isPlayable() {
            return data.optBoolean("playable");
        }

        /** The content the menu stands for, or null. */
        public GetContentListData.Content getLinkContent() {
            GetContentListData.Content content = new GetContentListData.Content();
            return content.parseJson(data.optJSONObject("linkcontent")) ? content : null;
        }

        /** The name of the content that opened this menu. */
        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        public List<Menu> getSubMenus() {
            return subMenus;
        }

        /** The menu's contents: the first ones come with the menu, more through getContentList. */
        public GetContentListData getContentData() {
            return contentData;
        }

        /** Same as getContentData. */
        public GetContentListData getContentListData() {
            return contentData;
        }

        /** The request that loads further pages of this menu into getContentData. */
        public GetContentList getContentList(Context context, IProtocolConfig config) {
            if (contentList == null || contentList.getContext() == null) {
                contentList = new GetContentList(context, config, contentData);
                contentList.setMenuId(getId());
            }
            return contentList;
        }

        /** Same as getContentList. */
        public GetContentList getContentListRequest(Context context, IProtocolConfig config) {
            return getContentList(context, config);
        }

        /** Same as getContentList. */
        public GetContentList createProtocol(Context context, IProtocolConfig config) {
            return getContentList(context, config);
        }
    }
}
