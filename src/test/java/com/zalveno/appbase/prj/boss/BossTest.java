package com.zalveno.appbase.prj.boss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalveno.appbase.AppBaseHandler;
import com.zalveno.appbase.prj.boss.app.Boss;
import com.zalveno.appbase.prj.boss.pay.protocol.PayProtocol;
import com.zalveno.appbase.prj.boss.user.model.BossVIPData;
import com.zalveno.appbase.prj.boss.user.protocol.BossVIPProtocol;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.StubRule;

/** Job 34: the pay flow and the VIP check through Boss; nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BossTest {
    @Rule
    public StubRule stub = new StubRule();

    private final List<String> results = new ArrayList<>();
    private final Boss boss = new Boss();
    private final AppBaseHandler handler = new AppBaseHandler(boss);

    /** Boss and BossVIPProtocol have no constructor or setters for their state: set it as one would. */
    private static <T> T fill(T target, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            ReflectionHelpers.setField(target, (String) fields[i], fields[i + 1]);
        }
        return target;
    }

    @Before
    public void setUp() {
        fill(boss, "context", RuntimeEnvironment.getApplication(), "handler", handler, "token", "TV-8801", "userId", "U100");
    }

    private void checkVip(String userKey) {
        BossVIPProtocol vip = fill(new BossVIPProtocol(), "data", new BossVIPData(), "tvid", "TV-8801", "userKey", userKey);
        vip.setTag((Boss.IMemberCallback) (member, cardNo) -> results.add("member " + member + " " + cardNo));
        vip.start(handler);
    }

    @Test
    public void paymentStaysUnpaidAndTheUserIsNoMember() throws Exception {
        // Pay opens the trade; Boss then queries it five times, 3 s apart, and gives up with 1.
        fill(boss, "tradeNo", "T900");
        PayProtocol pay = new PayProtocol(RuntimeEnvironment.getApplication());
        pay.setTradeNo("T900").setTvid("TV-8801").setUserKey("U100");
        pay.setTag((Boss.IPaymentCallback) result -> results.add("pay " + result));
        pay.start(handler);
        long end = System.currentTimeMillis() + 30000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("pay 1", results.remove(0));

        checkVip("U100");
        StubRule.await(() -> !results.isEmpty());
        assertEquals("member false ", results.get(0));
    }

    @Test
    public void invalidVipAnswerIsReportedAsFailure() {
        checkVip("");
        StubRule.await(() -> !results.isEmpty());
        assertEquals("member false ", results.get(0));
        assertEquals("onProtocolFailed: missing tvid or userkey", ShadowToast.getTextOfLatestToast());
    }
}
