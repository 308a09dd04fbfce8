/*
 * Static helpers that clean text, read package version data, format dates and weekdays, and decide
 * device- or channel-specific behaviour. Device checks read system properties through
 * AppManager.getSystemProperty and match fixed substrings. Channel checks switch on
 * Config.getInstance().getChannel(). exitApp stops BylReport's reporting before killing the
 * process.
 */
package com.zalveno.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.boyile.flb.shop.R;
import com.zalveno.appbase.app.AppManager;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.qdguanghan.Config;
import com.zalveno.qdguanghan.data.ChannelEnum;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 杂七杂八的工具
 */
public class AppUtils {
    private AppUtils() {
        throw new IllegalStateException("AppUtils class");
    }

    public static String clearString(String str) {
        try {
            // Strips each listed ASCII and full-width punctuation mark, spaces, underscores, and
            // CR, LF and tab characters, then trims, so "a b_c!" becomes "abc".
            String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——｛｝【】‘；：”“’。，、？]|\n|\r|\t";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            return m.replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static boolean containsSepcialChar(String str) {
        // Uses the same character set as clearString but without the space and line breaks, so "a
        // b" gives false while "a_b" gives true; find() stops at the first match.
        String regEx = "[_`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——｛｝【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }


    public static void exitApp(Context context) {
        // Channels outside the listed cases return without exiting.
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_JSYD:
                // Reporting is stopped first so no timer or retry runs during shutdown; the kill
                // waits 3000 ms on the window's decor view and happens only when the context is an
                // Activity.
                BylReport.stopReport();
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.getWindow().getDecorView().postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 3000L);
                }
                break;
            case CHANNEL_IQIYI:
            case CHANNEL_CVTE:
            case CHANNEL_XSJ:
                BylReport.stopReport();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            default:
                break;
        }
    }

    public static String getBuildVersionInfo(Context context) {
        // Joins the version_info resource text, the package version name, a fixed marker and the
        // configured base URL into one string.
        return context.getString(R.string.version_info) + getVersionName(context) + "_202012281533_channel_" + Config.getInstance().getBaseUrl();
    }

    /**
     * long转换成date时间显示
     */
    public static String getDateTimeFromMillisecond(Long time) {
        // A new formatter per call keeps threads from sharing a SimpleDateFormat, which is not
        // thread-safe; time must be non-null because it is unboxed for the Date constructor.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    public static int getHeapSize() {
        int heapSize = 0;
        try {
            // A value such as "256m" becomes "256" and parses to 256; a non-numeric value keeps 0,
            // and an empty one fails in parseInt and also yields 0.
            String strHeapSize = AppManager.getSystemProperty("dalvik.vm.heapsize").replaceAll("m", "");
            if (TextUtils.isDigitsOnly(strHeapSize)) {
                heapSize = Integer.parseInt(strHeapSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return heapSize;
    }

    public static String getMacAddr() {
        // Tries eth0, then wlan0, then the NetUtils default, taking the first non-empty result
        // with its colons removed.
        String ret = NetUtils.getMacAddress("eth0").replaceAll(":", "");
        if (TextUtils.isEmpty(ret)) {
            ret = NetUtils.getMacAddress("wlan0").replaceAll(":", "");
        }

        if (TextUtils.isEmpty(ret)) {
            ret = NetUtils.getMacAddress(null).replaceAll(":", "");
        }

        return ret;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Any failure, including a null versionName, leaves the empty string.
            versionName = packInfo.versionName.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index is 0 to 6 and
        // Constants.weeks needs seven entries starting with Sunday.
        int dayOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfMonth < 0) {
            dayOfMonth = 0;
        }

        return Constants.weeks[dayOfMonth];
    }

    public static boolean isAmlogic() {
        // True when the boot hardware property contains the fixed vendor substring.
        return AppManager.getSystemProperty("ro.boot.hardware").contains("amlogic");
    }

    public static boolean isAndroid42() {
        return (Build.VERSION.SDK_INT == 17);
    }

    /**
     * 是否是上海中国移动定制机型
     *
     * @return true：上海中国移动机型<br>false：非上海中国移动机型
     */
    public static boolean isChinaMobile() {
        String targetProductName = AppManager.getSystemProperty("ro.product.target");
        // An empty or missing target property gives false before the substring check.
        return !TextUtils.isEmpty(targetProductName) && targetProductName.contains("shcmcc");
    }

    public static boolean isHuan() {
        // Either the configured app code or the channel alone is enough to return true.
        if (Config.getInstance().getAppCode().equals("huan") || Config.getInstance().getChannel() == ChannelEnum.CHANNEL_HUAN_CH) {
            return true;
        }

        return false;
    }

    public static boolean isMainland() {
        Locale locale = null;
        // On API 24 and later the first entry of the default LocaleList is used; earlier levels
        // use the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//24
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String lang = locale.getLanguage();
        // All three constants share the language code zh, so any Chinese locale passes whatever
        // its region; for example, zh_TW gives true.
        return (lang.equals(Locale.CHINA.getLanguage()) || lang.equals(Locale.CHINESE.getLanguage()) || lang.equals(Locale.TRADITIONAL_CHINESE.getLanguage()));
    }

    public static boolean isPhone(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A 1080x1920 screen outside television mode returns true, while 1920x1080 or any TV-mode
        // device returns false.
        boolean notTv = (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION);
        boolean isVertical = (context.getResources().getDisplayMetrics().widthPixels < context.getResources().getDisplayMetrics().heightPixels);
        return notTv && isVertical;
    }

    public static boolean support4_3Ratio() {
        boolean support = true;
        // Defaults to true; only the listed channel can turn it off, and only when the chip name
        // contains either listed chip string.
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_SHARP:
                String chip = AppManager.getSystemProperty("ro.board.chip.name");
                if (!TextUtils.isEmpty(chip) && (chip.contains("hi3751v600") || chip.contains("hi3751v500"))) {
                    support = false;
                }
                break;
            default:
                break;
        }

        return support;
    }

    public static boolean supportSmallScreen() {
        boolean support = false;
        // Every channel other than the listed one supports it; the listed channel loses support if
        // either the chip name or the hardware property matches.
        switch (Config.getInstance().getChannel()) {
            case CHANNEL_SHARP:
                support = true;
                String chip = AppManager.getSystemProperty("ro.board.chip.name");
                if (!TextUtils.isEmpty(chip) && chip.contains("hi3751v600")) {
                    support = false;
                }
                String hardware = AppManager.getSystemProperty("ro.hardware");
                if (!TextUtils.isEmpty(hardware) && hardware.contains("hi3751")) {
                    support = false;
                }
                break;
            default:
                support = true;
                break;
        }

        return support;
    }

    public static boolean supportTextureSmallScreen() {
        boolean support;
        String devCode = AppManager.getSystemProperty("ro.build.product");
        String hardwareName = AppManager.getSystemProperty("ro.boot.hardware");
        support = devCode.contains("p212") && hardwareName.contains("amlogic");
        return support;
    }


}
