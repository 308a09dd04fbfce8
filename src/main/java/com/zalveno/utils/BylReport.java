/*
 * Collects app events as JSON, keeps a snapshot in SharedPreferences and posts that stored
 * snapshot to a statistics endpoint with Volley. instance(Context) must be called first: it stores
 * the application context that every preference and queue call relies on, and it builds the
 * singleton. The singleton's constructor fills the client block, sends once and starts an hourly
 * timer. addEvent appends to eventArray, which reportData holds under "events", then either saves
 * the snapshot or starts a send. A successful send drops the events that were sent and rewrites or
 * clears the stored snapshot; a failure retries through the handler.
 */
package com.zalveno.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalveno.appbase.utils.Log;
import com.zalveno.appbase.utils.NetUtils;
import com.zalveno.qdguanghan.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BylReport {
    private static Context appContext;
    /**
     * This is the body that is saved and sent: a "client" object plus the "events" array.
     */
    private static JSONObject reportData = new JSONObject();
    private static JSONArray eventArray = new JSONArray();
    private static BylReport instance = null;
    /**
     * Counts failed sends retried so far; reReport caps it at 3 and reportOnce resets it to 0.
     */
    private static int retryCount = 0;
    private Timer timer = null;
    /**
     * Set when addEvent sends instead of saving, so the next successful response saves the current
     * data rather than pruning sent events.
     */
    private static boolean pendingSave = false;
    private static RequestQueue requestQueue = null;
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                handler.removeMessages(0);
                report();
            }
        }

    };

    /**
     * reportData must be filled before the first report. The timer's first run comes one period later.
     */
    public BylReport(Context context) {
        initReportData(context);
        reportOnce();
        startTimer();
    }

    /**
     * 添加事件
     *
     * @param title  事件标题
     * @param time   事件触发时间
     * @param extras 事件备注
     */
    public static void addEvent(String title, Date time, String extras) {

        // Locale.US keeps the digits in the time string ASCII whatever the device locale; type 1
        // marks a single-time event.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONObject json = new JSONObject();
        try {
            json.put("type", 1);
            json.put("title", title);
            json.put("time", sdf.format(time));
            json.put("extra", extras);
            addEvent(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void addEvent(String title, Date startTime, Date endTime, String extras) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONObject json = new JSONObject();
        try {
            // Type 2 marks a ranged event whose start and end are formatted the same way.
            json.put("type", 2);
            json.put("title", title);
            json.put("start", sdf.format(startTime));
            json.put("end", sdf.format(endTime));
            json.put("extra", extras);
            addEvent(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void addEvent(JSONObject object) {
        try {
            if (eventArray != null) {
                // Saves when no resend is needed. Otherwise it sends the stored snapshot and sets
                // pendingSave, so the success callback stores data that includes this new event.
                // For example, if the stored snapshot holds 3 events and memory holds 3 after the
                // append, isNeedToReport is true and a send starts.
                eventArray.put(object);
                if (!isNeedToReport()) {
                    saveReportDate();
                } else {
                    report();
                    pendingSave = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 清除共享的记录
     */
    public static void clearReportDate() {
        // commit() writes synchronously, unlike the apply() in saveReportDate; appContext must
        // already be set.
        SharedPreferences sp = appContext.getSharedPreferences("byl_report", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
        Log.debug("BylReport", "clear date");
    }

    private void reportOnce() {
        // report is asynchronous, so the retry counter is reset before its response arrives.
        report(appContext);
        setReportingCount(0);
    }

    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                reportOnce();
            }
        }, 60 * 60 * 1000, 60 * 60 * 1000);
    }

    /**
     * 获取BylReport实例<br> 必须调用BylReport.instance(Context context)方法后才能获取到实例
     *
     * @return BylReport实例
     */
    public static BylReport getInstance() {
        return instance;
    }

    public static String getMac() {
        String mac = NetUtils.getMacAddress("eth0");
        if (TextUtils.isEmpty(mac)) {
            mac = NetUtils.getMacAddress("wlan0");
        }

        if (TextUtils.isEmpty(mac)) {
            mac = NetUtils.getMacAddress(null);
        }

        return mac;
    }

    public static JSONObject getReport() {
        return reportData;
    }

    /**
     * 获取共享的记录
     */
    public static String getShareDate() {
        SharedPreferences sp = appContext.getSharedPreferences("byl_report", Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved or after clearReportDate.
        return sp.getString("report", "");
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void initReportData(Context context) {
        try {
            JSONObject jc = new JSONObject();
            jc.put("mac_addr", getMac());
            jc.put("app_id", Config.getInstance().getTvid());
            jc.put("app_version", getVersionName(context));
            jc.put("platform", "Android");
            jc.put("platform_version", Build.VERSION.RELEASE);
            jc.put("channel", Config.getInstance().getBaseUrl());
            // reportData holds eventArray under "events"; every method that replaces the array
            // puts the new one back under the same key.
            reportData.put("client", jc);
            reportData.put("events", eventArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BylReport instance(Context context) {
        // Only the first context is kept here, although report(Context) later overwrites it.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new BylReport(context);
        }
        return instance;
    }

    /**
     * 判断是否需要重新上报<br> 共享记录有值，且记录的事件数不少于当前事件数时，返回true
     */
    public static boolean isNeedToReport() {
        // If the stored snapshot holds 4 events and memory holds 3, it returns true. Stored 2
        // against memory 3 returns false, as do an empty in-memory list and unparseable stored
        // data.
        if (eventArray == null || eventArray.length() <= 0) {
            return false;
        }
        try {
            String shareData = getShareDate();
            if (!TextUtils.isEmpty(shareData)) {
                JSONObject object = new JSONObject(shareData);
                JSONArray array = object.optJSONArray("events");
                if (array != null && array.length() > 0 && array.length() >= eventArray.length()) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 报表重新上报<br> 如果接口访问失败，则重新上报。以5秒间隔，最多重复上报3次
     */
    public static void reReport() {
        // Each call queues one retry 5 seconds later; after three calls without a reset, nothing
        // more is queued.
        if (retryCount < 3) {
            handler.sendEmptyMessageDelayed(0, 5 * 1000);
            retryCount++;
        }
    }

    public static void removeEvents() {
        try {
            if (eventArray != null && reportData != null) {
                // Replaces the array instead of emptying it and rebinds the key, so reportData and
                // eventArray refer to the same array.
                reportData.remove("events");
                eventArray = new JSONArray();
                reportData.put("events", eventArray);
            }
            Log.debug("BylReport", "clear events json array");
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    private static void removeSentEvents(JSONArray sent) {
        try {
            int n = 0;
            // Counts the leading events equal in string form to what was sent, so events added
            // during the request survive. For example, sent [a, b] against current [a, b, c] gives
            // n = 2 and leaves [c].
            while (sent != null && n < sent.length() && n < eventArray.length()
                    && sent.get(n).toString().equals(eventArray.get(n).toString())) {
                n++;
            }
            JSONArray rest = new JSONArray();
            for (int i = n; i < eventArray.length(); i++) {
                rest.put(eventArray.get(i));
            }
            eventArray = rest;
            reportData.put("events", eventArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created lazily from appContext on first use; synchronized so concurrent callers
            // share one queue.
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public static void report() {
        // Sends the stored snapshot, not the in-memory reportData, so nothing goes out until
        // saveReportDate has run at least once.
        String keyValue = getShareDate();
        if (TextUtils.isEmpty(keyValue)) {
            Log.error("BylReport", "report date id null");
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(keyValue);
            RequestQueue mQueue = getRequestQueue();
            Log.debug("BylReport", "the date report to server : " + keyValue);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, "http://stats.example/statistic/stat/report.do", jsonObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.debug("BylReport", "report success : " + response.toString());
                    // After a send started by addEvent, the whole current data is saved. Otherwise
                    // sent events are pruned, and the stored snapshot is cleared when none remain
                    // or rewritten with the rest.
                    if (pendingSave) {
                        pendingSave = false;
                        BylReport.saveReportDate();
                    } else {
                        removeSentEvents(jsonObject.optJSONArray("events"));
                        if (eventArray.length() == 0) {
                            clearReportDate();
                        } else {
                            saveReportDate();
                        }
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.debug("BylReport", "report error : " + error.getMessage());
                    // Any network or server error schedules a retry, and each retry re-reads the
                    // stored snapshot.
                    reReport();
                }
            });
            mQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(Context context) {
        appContext = context.getApplicationContext();
        report();
    }

    public static void saveReportDate() {
        SharedPreferences sp = appContext.getSharedPreferences("byl_report", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("report", getReport().toString());
        // apply() writes asynchronously; the saved value is the full current reportData including
        // the client block.
        editor.apply();
        Log.debug("BylReport", "save date : " + getReport().toString());
    }

    public static void setReportingCount(int c) {
        retryCount = c;
    }

    public static void stopReport() {
        // Drops any queued retry and stops the hourly timer; the singleton must have been created.
        handler.removeMessages(0);
        getInstance().cancelTimer();
    }
}
