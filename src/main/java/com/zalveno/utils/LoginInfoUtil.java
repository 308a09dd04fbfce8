package com.zalveno.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalveno.qdguanghan.activity.LoginActivity;

/**
 * The user's phone login, kept in the "login_info" preferences.
 */
public class LoginInfoUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    /** True until a phone number has been verified. */
    public static boolean shouldLogin(Context context) {
        return !prefs(context).getBoolean("logged_in", false) || TextUtils.isEmpty(getLoginPhoneNumber(context));
    }

    public static String getLoginPhoneNumber(Context context) {
        return prefs(context).getString("phone", "");
    }

    /** Keeps the number and whether its verification succeeded. */
    public static void saveLoginInfo(Context context, String phoneNumber, boolean success) {
        prefs(context).edit().putString("phone", phoneNumber).putBoolean("logged_in", success).apply();
    }

    public static void clearLoginInfo(Context context) {
        prefs(context).edit().remove("phone").remove("logged_in").apply();
    }

    public static void setBfgwLogout(Context context, boolean logout) {
        prefs(context).edit().putBoolean("bfgw_logout", logout).apply();
    }

    public static void saveRequestVerificationCodeTime(Context context, String phoneNumber, long time) {
        prefs(context).edit().putLong("code_time_" + phoneNumber, time).apply();
    }

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
