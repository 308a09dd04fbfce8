package com.zalveno.appbase.prj.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalveno.appbase.prj.boss.app.Boss;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubRule;

/** The pay flow, VIP and authorization checks and closing a trade through Boss; nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BossTest {
    @Rule
    public StubRule stub = new StubRule();

    private final List<String> results = new ArrayList<>(), messages = new ArrayList<>();

    private Boss boss(String userId) {
        return new Boss(RuntimeEnvironment.getApplication(), userId, "TV-8801", (code, msg) -> messages.add(code + " " + msg));
    }

    @Test
    public void paymentStaysUnpaidAndTheUserIsNoMember() throws Exception {
        // Create, pay, then five queries 3 s apart (longer than StubRule.await allows) end with 1.
        Boss boss = boss("U100");
        boss.pay(9.9f, "会员月卡", result -> results.add("pay " + result));
        long end = System.currentTimeMillis() + 30000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(messages.containsAll(List.of("1 交易创建成功", "0 创建交易...", "1 等待买家付款", "1 WAIT_BUYER_PAY")));
        boss.checkMember((member, cardNo) -> results.add("member " + member + " " + cardNo));
        boss.getAuthorization((authorized, state) -> results.add("auth " + authorized + " " + state));
        boss.closeTrade(closed -> results.add("closed " + closed));
        StubRule.await(() -> results.size() == 4);
        assertTrue(results.containsAll(List.of("pay 1", "member false ", "auth false UNAUTHORIZED", "closed true")));
    }

    @Test
    public void invalidVipAnswerIsReportedAsFailure() {
        boss("").checkMember((member, cardNo) -> results.add("member " + member + " " + cardNo));
        StubRule.await(() -> !results.isEmpty());
        assertEquals("member false ", results.get(0));
        assertEquals("onProtocolFailed: missing tvid or userkey", ShadowToast.getTextOfLatestToast());
    }
}
