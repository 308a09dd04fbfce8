/*
 * Application subclass that sets up app-wide services at startup and exposes itself as a process
 * singleton. onCreate publishes the instance, then creates the databases and the location manager,
 * plus channel-specific SDK tools for one channel. It then copies a bundled areas database from
 * assets on first run and initializes statistics, reporting and OEM handling. The chosen city
 * lives in a private SharedPreferences file: saveCity writes it and overrides LocationData, and
 * getCurrentCity prefers it over the located city.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.zalveno.appbase.prj.baidu.model.LocationData;
import com.zalveno.appbase.prj.bmtv.model.GetAreaListData;
import com.zalveno.oem.OEMManager;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;
import com.zalveno.qdguanghan.db.DlbDb;
import com.zalveno.qdguanghan.db.ZlDb;
import com.zalveno.tools.IQiYiSdkTools;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.BylReport;
import com.zalveno.utils.TongJi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import net.wellenia.tools.AutoLocationManager;

public class Wellenia extends MultiDexApplication {
    /**
     * Assigned in onCreate; getInstance throws IllegalStateException if called before that.
     */
    private static Wellenia instance;
    private DlbDb dlbDb;

    public static Wellenia getInstance() {
        if (null == instance)
            throw new IllegalStateException("Not yet initialized");
        return instance;
    }

    /** 初始化你所需的服务 */
    private void initServices() {
        dlbDb = new DlbDb(this);
        ZlDb zlDb = new ZlDb(this);
        AutoLocationManager.getInstance().init(this);
        // The SDK tools are initialized only when the configured channel is CHANNEL_IQIYI.
        if (Config.getInstance().getChannel() == ChannelEnum.CHANNEL_IQIYI) {
            IQiYiSdkTools.getInstance().init(this);
        }
    }

    /** 拷贝areas数据库 */
    private void copyAreasDatabase(Context context) {
        // The target is the parent folder of the app's database path, so the copy lands where
        // getDatabasePath("areas_v1.db") points.
        String outFileName = context.getDatabasePath("areas_v1.db").getParent() + "/";
        File file = new File(outFileName + "areas_v1.db");
        // The copy runs only when the file is absent, so an existing file is never replaced.
        if (file.exists()) return;

        File path = new File(outFileName);
        if (!path.exists()) {
            // 目录不存在，创建该目录
            path.mkdirs();
        }

        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            // Open your local db as the input stream
            myInput = getBaseContext().getAssets().open("areas_v1.db");
            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName + "areas_v1.db");
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, and the loop copies 1024-byte chunks until then.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception e) {
            // Copy errors are printed, the partial file is removed, and startup continues.
            e.printStackTrace();
            // Deleting the partial file makes the exists check fail next start, so the copy is
            // retried.
            file.delete();
        } finally {
            // Close the streams
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (myInput != null) {
                    myInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCurrentCity() {
        String name = getInstance().getSavedCityName();
        // A null or empty saved name falls back to the city from LocationData.
        if (null == name || "".equals(name)) {
            name = LocationData.getCity();
        }

        return name;
    }

    public DlbDb getDlbDb() {
        return dlbDb;
    }

    public String getSavedCityName() {
        try {
            SharedPreferences sp = getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE);
            // Null means no city was saved yet, or reading the preferences failed.
            return sp.getString("name", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each null part removes its keys, and a district with id 0 or below is also removed. For
     * example, province "A", city "B" and no district give "A|B", write parent_id, id and name,
     * and drop district_id. With no province, the string starts with "|B".
     */
    public boolean saveCity(GetAreaListData.Area province, GetAreaListData.Area city, GetAreaListData.Area district) {
        try {
            StringBuilder cityStringBuilder = new StringBuilder();
            SharedPreferences.Editor editor = getSharedPreferences("com.zalveno.prefs.city",
                    Context.MODE_PRIVATE).edit();
            if (null != province) {
                editor.putInt("parent_id", province.getId());
                cityStringBuilder.append(province.getName());
            } else {
                editor.remove("parent_id");
            }
            if (null != city) {
                editor.putInt("id", city.getId());
                editor.putString("name", city.getName());
                cityStringBuilder.append("|").append(city.getName());
            } else {
                editor.remove("id");
                editor.remove("name");
            }
            if (null != district && district.getId() > 0) {
                editor.putInt("district_id", district.getId());
                cityStringBuilder.append("|").append(district.getName());
            } else {
                editor.remove("district_id");
            }


            // The override is applied before the preferences are committed.
            LocationData.setOverrideLocation(cityStringBuilder.toString());

            // commit writes synchronously; true is returned whatever commit reports, and false
            // only after an exception.
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override public void onCreate() {
        super.onCreate();

        Log.i("Wellenia", AppUtils.getBuildVersionInfo(this));
        // The instance is published before service setup, so code run during initServices can call
        // getInstance.
        instance = this;

        placeholder();

        initServices();                         // 服务初始化       必要
        // The copy runs on the startup thread, after initServices and before statistics and
        // reporting start.
        copyAreasDatabase(this);      // 拷贝数据库到数据路

        TongJi.init(this);            // 统计
        BylReport.instance(getApplicationContext());
        BylReport.addEvent("开启应用", new Date(), "开启应用");
        OEMManager.init(this);
    }

    private void placeholder() {
    }
}
