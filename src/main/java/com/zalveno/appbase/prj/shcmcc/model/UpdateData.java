/*
 * Holds the result of an update check parsed from XML and answers the IUpdateModel questions from
 * it. parseXml must run first, because it fills the version, strategy, file URL, MD5 and
 * response-code fields. checkUpdate then compares the parsed version with the installed app's
 * versionName, and only when that code is 200. Both JSON parsers always return false.
 */
package com.zalveno.appbase.prj.shcmcc.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalveno.appbase.IModel;
import com.zalveno.appbase.prj.XMLHelper;
import com.zalveno.appbase.update.IUpdateModel;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateData implements IModel, IUpdateModel {

    private String versionNumber;
    private String upgradeStrategy;
    private String versionFileUrl;
    private String md5;
    private String message;

    /**
     * Starts at 0, so checkUpdate and parseXml report failure unless a RespCode element of 200 was
     * read.
     */
    private int respCode = 0;

    public UpdateData() {
    }

    @Override
    public String getNewVersion() {
        return versionNumber;
    }

    @Override
    public String getDownloadUrl() {
        return versionFileUrl;
    }

    /**
     * Returns the text of the MD5 element.
     */
    @Override
    public String getApkUrl() {
        return md5;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean checkUpdate(Context context) {
        // Any code other than 200, including the initial 0 when nothing was parsed, means no
        // upgrade.
        if (respCode != 200) {
            return false; // invalid data
        }
        // Stays false when every part matches or when the first differing part is higher locally.
        // Local 2.0 against remote 1.9 stops at the first part and returns false.
        boolean needUpgrade = false;
        // check local version of app
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName.trim();
            // Parts are compared left to right, and the first part that differs decides. Local
            // 1.2.3 against remote 1.3.0 differs at the second part, 3 > 2, so an upgrade is
            // needed. A missing part counts as 0, so local 1.2 against remote 1.2.1 reports one.
            String[] remoteVersion = versionNumber.split("\\.");
            String[] localVersion = version.split("\\.");
            // The loop runs over the longer part count. Only NameNotFoundException is caught, so a
            // non-numeric part throws out of this method.
            int arrayLength = Math.max(localVersion.length, remoteVersion.length);
            for (int i = 0; i < arrayLength; i++) {
                int local = i < localVersion.length ? Integer.valueOf(localVersion[i]) : 0;
                int newVersion = i < remoteVersion.length ? Integer.valueOf(remoteVersion[i]) : 0;
                if (newVersion != local) {
                    if (newVersion > local) {
                        needUpgrade = true;
                    }
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return needUpgrade;
    }

    @Override
    public boolean isForceUpdate() {
        // Compares after trimming, so " 0 " forces an update, while "1" or a missing element does
        // not.
        return null != upgradeStrategy && "0".equals(upgradeStrategy.trim());
    }

    @Override
    public boolean parseXml(XMLHelper helper) {
        if (null == helper) {
            return false;
        }
        try {
            int type = helper.getEventType();
            String target;

            // Elements are matched by name wherever they appear, and a repeated element overwrites
            // the earlier value.
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG: {
                        target = helper.getName();
                        if ("RespCode".equals(target)) {
                            // A non-numeric RespCode throws NumberFormatException, which is not
                            // among the caught exceptions and so leaves the method.
                            respCode = Integer.parseInt(helper.nextText());
                        } else if ("VersionNumber".equals(target)) {
                            versionNumber = helper.nextText();
                            if (null == versionNumber || versionNumber.trim().equals("")) {
                                versionNumber = "0.0.0.0";
                            }
                            versionNumber = versionNumber.trim();
                        } else if ("UpgradeStrategy".equals(target)) {
                            upgradeStrategy = helper.nextText();
                        } else if ("VersionFileURL".equals(target)) {
                            versionFileUrl = helper.nextText();
                        } else if ("MD5".equals(target)) {
                            md5 = helper.nextText();
                        }
                        break;
                    }
                    default:
                        break;
                }
                type = helper.next();
            }
            // The whole document is read before the result is decided, so the outcome depends only
            // on the last RespCode seen.
            return 200 == respCode;
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the parser or stream fails; fields read before the failure stay set.
        return false;
    }

    @Override
    public boolean parseJson(JSONObject json) {
        return false;
    }

    @Override
    public boolean parseJsonArray(JSONArray jsonArray) {
        return false;
    }

}
