package com.zalveno.appbase.prj.upm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.IAppBaseCallback;
import com.zalveno.appbase.IProtocol;
import com.zalveno.appbase.prj.upm.app.Upm;
import com.zalveno.appbase.prj.upm.model.CapitalAccountOverviewData;
import com.zalveno.appbase.prj.upm.model.ChangePasswordData;
import com.zalveno.appbase.prj.upm.model.UserLoginData;
import com.zalveno.appbase.prj.upm.protocol.CapitalAccountOverview;
import com.zalveno.appbase.prj.upm.protocol.IUpmProtocolConfig;
import com.zalveno.appbase.prj.upm.protocol.ResetPassword;
import com.zalveno.appbase.prj.upm.protocol.UserLogin;
import com.zalveno.appbase.utils.Preference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.StubRule;
import stub.UpmRoute;

/** Device registration, login and the user token through the Upm facade. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpmTest {
    @Rule
    public StubRule stub = new StubRule();

    private final IUpmProtocolConfig config = new IUpmProtocolConfig() {
        @Override public String getBaseUrl() { return stub.server.getBaseUrl() + "upm"; }
        @Override public String getTvId() { return "TV-8801"; }
        @Override public String getSiteId() { return "site1"; }
        @Override public boolean isPlainText() { return true; }
    };
    private final Context app = RuntimeEnvironment.getApplication();
    private final Preference prefs = new Preference(app, "upm_test");
    private final List<String> events = new ArrayList<>();
    private final Upm.UpmCallbackAdapter callback = new Upm.UpmCallbackAdapter() {
        @Override public void onRegister(boolean ok, String deviceId, int code, String d) { events.add("register " + ok + " " + code); }
        @Override public void onLogin(boolean ok, String v, String key, int code, String d) { events.add("login " + ok + " " + code); }
        @Override public void onUserLogin(boolean ok, UserLoginData data) { events.add("userLogin " + ok + " " + data.getCode()); }
        @Override public void onCapitalAccountOverview(boolean ok, CapitalAccountOverviewData data) { events.add("overview " + ok + " " + data.getCode()); }
        @Override public void onResetPassword(boolean ok, ChangePasswordData data) { events.add("reset " + ok + " " + data.getCode()); }
    };
    private UpmRoute route;
    private Upm upm;
    private AppBaseHandler handler;

    @Before
    public void setUp() throws Exception {
        route = new UpmRoute(stub.server);
        stub.server.route("upm", route);
        // The host's callback hands Upm's protocols to Upm.
        handler = new AppBaseHandler(new IAppBaseCallback() {
            @Override public void onProtocolSucceed(IProtocol p) { upm.onProtocolSucceed(p); }
            @Override public void onProtocolFailed(IProtocol p) { upm.onProtocolFailed(p); }
            @Override public void onHttpFailed(IProtocol p) { upm.onHttpFailed(p); }
        });
        upm = new Upm(app, config, handler, "app1", "key1", "channel1", prefs);
    }

    private List<String> run(Runnable start, int count) {
        events.clear();
        start.run();
        StubRule.await(() -> events.size() >= count);
        return new ArrayList<>(events);
    }

    @Test
    public void registersThenLogsIn() {
        assertEquals(Arrays.asList("register true 0", "login true 0"), run(() -> upm.login(callback), 2));
        String deviceId = upm.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // The device id is kept: the next login skips registration.
        assertEquals(Arrays.asList("login true 0"), run(() -> upm.login(callback), 1));
        assertEquals(deviceId, upm.getDeviceId());
    }

    @Test
    public void unknownDeviceIdIsDroppedAndTheDeviceRegistersAgain() {
        prefs.putString("KEY_DEVICE_ID", "DEV-OLD");
        // Login answers 101 (device not registered): Upm clears the id and logs in again, registering first.
        assertEquals(Arrays.asList("register true 0", "login true 0"), run(() -> upm.login(callback), 2));
        assertNotEquals("DEV-OLD", upm.getDeviceId());
    }

    /** UserLogin and CapitalAccountOverview are built as their stripped constructors would have. */
    private <T extends IProtocol> T fill(T protocol, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            ReflectionHelpers.setField(protocol, (String) fields[i], fields[i + 1]);
        }
        return protocol;
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestRepeated() throws Exception {
        run(() -> upm.login(callback), 2);
        UserLogin wrong = fill(new UserLogin() {{ config = UpmTest.this.config; }},
                "data", new UserLoginData(), "phone", "13800138001", "passwd", "nope");
        wrong.setDeviceId(upm.getDeviceId());
        wrong.setTag(callback);
        assertEquals(Arrays.asList("userLogin false 105"), run(() -> wrong.start(handler), 1));

        UserLogin login = fill(new UserLogin() {{ config = UpmTest.this.config; }},
                "data", new UserLoginData(), "phone", "13800138001", "passwd", "flb2024");
        login.setDeviceId(upm.getDeviceId());
        login.setTag(callback);
        assertEquals(Arrays.asList("userLogin true 0"), run(() -> login.start(handler), 1));
        String token = upm.getToken();

        route.expireSessions();
        CapitalAccountOverview overview = fill(new CapitalAccountOverview() {{ config = UpmTest.this.config; }},
                "data", new CapitalAccountOverviewData());
        overview.setDeviceId(upm.getDeviceId());
        overview.setUserKey(upm.getUserKey());
        overview.setToken(token);
        overview.setTag(callback);
        // Code 12 makes Upm renew the token (TokenRenew) and send the request again with the new one.
        assertEquals(Arrays.asList("overview true 0"), run(() -> overview.start(handler), 1));
        assertNotEquals(token, upm.getToken());
    }

    @Test
    public void resetPasswordSendsCodePhoneAndNewPasswordAndKeepsIt() {
        run(() -> upm.login(callback), 2);
        // The code that the stand-in texted to the phone.
        ReflectionHelpers.<Map<String, String>>getField(route, "codes").put("13800138001", "246810");
        ResetPassword reset = fill(new ResetPassword() {{ config = UpmTest.this.config; }},
                "data", new ChangePasswordData())
                .withPhone("13800138001").withVerifyCode("246810").withNewPasswd("flb2025");
        reset.setDeviceId(upm.getDeviceId());
        reset.setTag(callback);
        assertEquals(Arrays.asList("reset true 0"), run(() -> reset.start(handler), 1));
        assertEquals("flb2025", prefs.getString("KEY_PASSWORD"));
    }
}
