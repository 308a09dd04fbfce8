package com.zalveno.qdguanghan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalveno.appbase.db.Table;
import com.zalveno.appbase.prj.bmtv.model.GetAreaListData;

/**
 * The area tree ("areas": provinces, cities, districts) in areas_v1.db, which Wellenia copies
 * from the app's assets into its databases.
 */
public class AreaDb extends SQLiteOpenHelper {
    public AreaDb(Context context) {
        super(context, "areas_v1.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Table getTable(String name) {
        if ("areas".equals(name)) {
            return new Table(this, name, GetAreaListData.Area.class);
        }
        throw new IllegalArgumentException("no table " + name);
    }
}
