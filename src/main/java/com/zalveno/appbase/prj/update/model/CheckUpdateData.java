package com.zalveno.appbase.prj.update.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalveno.appbase.prj.Model;
import com.zalveno.appbase.update.IUpdateModel;

import org.json.JSONObject;

/**
 * The newest release the update server holds for this app (code 0), or a failure code.
 */
public class CheckUpdateData extends Model implements IUpdateModel {
    private int versionCode;
    private String versionName;
    private String message;
    private String url;
    private boolean force;

    @Override
    public boolean parseJson(JSONObject json) {
        if (!super.parseJson(json) || json.optInt("code", -1) != 0) {
            return false;
        }
        versionCode = json.optInt("versionCode");
        versionName = json.optString("versionName");
        message = json.optString("message");
        url = json.optString("url");
        force = json.optInt("force") == 1;
        return true;
    }

    /** An update when the release's version code is above the installed one. */
    @Override
    public boolean checkUpdate(Context context) {
        try {
            return versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isForceUpdate() {
        return force;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public String getApkUrl() {
        return url;
    }

    @Override
    public String getNewVersion() {
        return versionName;
    }
}
