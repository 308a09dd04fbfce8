package com.zalveno.qdguanghan.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalveno.utils.LoginInfoUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stub.StubRule;

/** Remote keys, visible texts, started screens and the stand-in server, for this package's tests. */
class Screens {
    static void press(Activity a, String... keys) {
        for (String key : keys) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** The shown view whose text is the given one. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The next screen the app starts, letting its clock run meanwhile. */
    static Intent next() {
        Intent[] next = new Intent[1];
        StubRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        return next[0];
    }

    /** A request to the stand-in bmtv server, e.g. "sms?mobile=..." (the phone's SMS inbox). */
    static JSONObject bmtv(StubRule stub, String path) throws Exception {
        try (InputStream in = new URL(stub.server.getBaseUrl() + "bmtv/" + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The phone logged in as the login screen does it (see LoginTest). */
    static void login(StubRule stub, String mobile) throws Exception {
        bmtv(stub, "action.do?action=GetVerificationCode&mobile=" + mobile);
        String code = bmtv(stub, "sms?mobile=" + mobile).getString("code");
        bmtv(stub, "action.do?action=VerifyMobileNumber&mobile=" + mobile + "&sms=" + code);
        LoginInfoUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), mobile, true);
    }

    /** The user's addresses on the stand-in server. */
    static org.json.JSONArray addresses(StubRule stub, String mobile) throws Exception {
        return bmtv(stub, "action.do?action=GetUserInfo&mobile=" + mobile).getJSONObject("response")
                .getJSONObject("body").getJSONArray("deliverlist");
    }
}
