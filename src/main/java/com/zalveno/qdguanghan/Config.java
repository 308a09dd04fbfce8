package com.zalveno.qdguanghan;

import android.app.ActivityThread;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.prj.XMLHelper;
import com.zalveno.appbase.prj.bmtv.protocol.IDataConfig;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.qdguanghan.data.ChannelEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's settings. The server root is the System property "flb.server.url" (read on every
 * call); the bmtv back end is under "<root>bmtv/".
 */
public class Config implements IDataConfig {
    private static final Config instance = new Config();

    public static Config getInstance() {
        return instance;
    }

    /** The settings the bmtv protocols take. */
    public static IDataConfig getProtocolConfig() {
        return instance;
    }

    public ChannelEnum getChannel() {
        return ChannelEnum.CHANNEL_DEFAULT;
    }

    /** Adds "http://" to an address without a scheme. */
    public String normalizeUrl(String url) {
        return url.contains("://") ? url : "http://" + url;
    }

    /** The bmtv server's address, under which its pages (e.g. an address QR code's) lie too. */
    public String getServerUrl() {
        String root = normalizeUrl(System.getProperty("flb.server.url", "http://127.0.0.1:8090/"));
        return (root.endsWith("/") ? root : root + "/") + "bmtv/";
    }

    @Override
    public String getBaseUrl() {
        return getServerUrl();
    }

    @Override
    public String getAppKey() {
        return "flb_shop";
    }

    /** The device's MAC address without colons. */
    @Override
    public String getTvid() {
        return NetUtils.getMacAddress(null).replace(":", "");
    }

    public String getAppCode() {
        return "flb";
    }

    public String getAppPrefix() {
        return "flb";
    }

    public boolean isAppCodeSuffixEnabled() {
        return false;
    }

    /** The release line the update service offers this build. */
    public String getUpdateKey() {
        return "tv-stable";
    }

    public int getUiStyle() {
        return 0;
    }

    public int getDefaultFlag() {
        return 0;
    }

    /** What the exit dialog shows without an ad or offline. */
    public String getExitAdImageUrl() {
        return "about:blank";
    }

    /** Opens the system's network settings, e.g. from the no-network dialog. */
    public void checkAppState(Context context) {
        try {
            context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The text of an asset file of the app ("file:///android_asset/" may prefix the name). */
    private String readAsset(String assetUrl) throws Exception {
        String name = assetUrl.replaceFirst("^file:///android_asset/", "");
        try (InputStream in = ActivityThread.currentApplication().getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Override
    public JSONArray loadJsonArray(String assetUrl) {
        try {
            return new JSONArray(readAsset(assetUrl));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JSONObject loadJsonObject(String assetUrl) {
        try {
            return new JSONObject(readAsset(assetUrl));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public XMLHelper loadXml(String assetUrl) {
        try {
            return new XMLHelper(readAsset(assetUrl));
        } catch (Exception e) {
            return null;
        }
    }
}
