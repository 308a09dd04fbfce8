package com.zalveno.qdguanghan.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.boyile.flb.shop.R;
import com.zalveno.qdguanghan.activity.LoginActivity;
import com.zalveno.qdguanghan.activity.PersonalActivity;
import com.zalveno.utils.LoginInfoUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubRule;

/** A phone number, the code the server sends to it, the login kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class LoginTest {
    @Rule public StubRule stub = new StubRule();

    private static void type(LoginActivity a, String digits) {
        for (char d : digits.toCharArray()) Screens.press(a, String.valueOf(d));
    }

    @Test
    public void theSentCodeLogsInWhileAShortNumberOrAWrongCodeIsRefused() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, "13800");
        Screens.press(a, "ENTER");
        assertTrue(Screens.shows(a, a.getString(R.string.customer_phone_tips)));

        type(a, "138000");   // the 11th digit asks for a code
        StubRule.await(() -> Screens.shows(a, a.getString(R.string.verify_code_receive_tips)));
        String code = Screens.bmtv(stub, "sms?mobile=13800138000").getString("code");
        assertEquals(6, code.length());

        type(a, code.equals("123456") ? "654321" : "123456");
        Screens.press(a, "ENTER");
        StubRule.await(() -> Screens.shows(a, a.getString(R.string.verify_failed)));
        assertTrue(LoginInfoUtil.shouldLogin(a));
        assertFalse(a.isFinishing());

        for (int i = 0; i < 6; i++) Screens.press(a, "DEL");
        type(a, code);
        Screens.press(a, "ENTER");
        StubRule.await(a::isFinishing);
        assertFalse(LoginInfoUtil.shouldLogin(a));
        assertEquals("13800138000", LoginInfoUtil.getLoginPhoneNumber(a));
        Intent personal = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals("13800138000", personal.getStringExtra("phoneNumber"));
    }
}
