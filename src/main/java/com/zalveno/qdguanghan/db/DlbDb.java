package com.zalveno.qdguanghan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalveno.appbase.db.IRecord;
import com.zalveno.appbase.db.Table;
import com.zalveno.appbase.prj.bmtv.model.BatchCheckUpdateData;
import com.zalveno.appbase.prj.bmtv.model.GetAppBlackWhiteListData;
import com.zalveno.appbase.prj.bmtv.model.GetMenuData;

/**
 * The app's cache of server data: menus seen ("Menu"), app versions ("BatchCheckUpdate") and the
 * app black/white list ("AppWhiteBlackList").
 */
public class DlbDb extends SQLiteOpenHelper {
    public DlbDb(Context context) {
        super(context, "dlb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are made by Table on first use.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Table getTable(String name) {
        Class<? extends IRecord> type;
        switch (name) {
            case "Menu":
                type = GetMenuData.Menu.class;
                break;
            case "BatchCheckUpdate":
                type = BatchCheckUpdateData.App.class;
                break;
            case "AppWhiteBlackList":
                type = GetAppBlackWhiteListData.class;
                break;
            default:
                throw new IllegalArgumentException("no table " + name);
        }
        return new Table(this, name, type);
    }
}
