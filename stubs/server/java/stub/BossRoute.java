package stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The BOSS portal (prj/boss), reached through the proxy by its two host names: user.do answers the
 * VIP check, Alipay/AlipayBusiness creates, pays (opens the payment), queries and closes trades and
 * tells the authorization state. No buyer ever pays here, so no trade reaches TRADE_SUCCESS and
 * nobody is a member or authorized.
 */
public class BossRoute implements StubServer.Route {
    public static final String HOST = "html5-epg.tvportal.example";
    public static final String TEST_HOST = "html5-epg.test.tvportal.example";
    private final Map<String, JSONObject> trades = new HashMap<>();

    @Override
    public StubServer.Reply handle(StubServer.Request req) throws Exception {
        if (req.path.endsWith("/ceb_business/user.do")) {
            return StubServer.Reply.json(user(req));
        }
        if (req.path.endsWith("/ceb_business/Alipay/AlipayBusiness")) {
            return StubServer.Reply.json(alipay(req));
        }
        return StubServer.Reply.status(404);
    }

    private JSONObject user(StubServer.Request req) throws JSONException {
        String userKey = req.param("userkey");
        if (!"bossVip".equals(req.param("method"))) {
            return new JSONObject().put("result", 0).put("checkMessage", "unknown method " + req.param("method"));
        }
        if (empty(req.param("tvid")) || empty(userKey)) {
            return new JSONObject().put("result", 0).put("checkMessage", "missing tvid or userkey");
        }
        String cardNo = paidTrade(userKey);
        return new JSONObject().put("result", 1).put("checkMessage", "ok")
                .put("isVip", cardNo.isEmpty() ? 1 : 2).put("cardNo", cardNo);
    }

    private JSONObject alipay(StubServer.Request req) throws JSONException {
        String type = req.param("type"), tradeNo = req.param("trade_no"), userKey = req.param("userkey");
        JSONObject trade = tradeNo == null ? null : trades.get(tradeNo);
        if (trade != null && !trade.getString("userkey").equals(userKey)) {
            return result(-1, "trade belongs to another user", tradeNo);
        }
        if ("createtrade".equals(type)) {
            if (empty(userKey) || empty(req.param("subject"))) {
                return result(-1, "missing userkey or subject", null);
            }
            tradeNo = "T" + (900 + trades.size());
            trades.put(tradeNo, new JSONObject().put("trade_no", tradeNo).put("userkey", userKey).put("tvid", req.param("tvid"))
                    .put("amount", req.param("amount")).put("subject", req.param("subject")).put("status", "WAIT_BUYER_PAY"));
            return result(0, "交易创建成功", tradeNo);
        }
        if ("getauthstate".equals(type)) {
            boolean paid = !paidTrade(userKey).isEmpty();
            return result(paid ? 0 : 1, "ok", null).put("auth_state", paid ? "AUTHORIZED" : "UNAUTHORIZED");
        }
        if (trade == null) {
            return result(-1, "trade not found", tradeNo);
        }
        if ("pay".equals(type)) {
            return result(0, "等待买家付款", tradeNo).put("mobile", "").put("pay_type", "alipay");
        }
        if ("closetrade".equals(type)) {
            if ("TRADE_SUCCESS".equals(trade.getString("status"))) {
                return result(1, "trade already paid", tradeNo);
            }
            trade.put("status", "TRADE_CLOSED");
            return result(0, "TRADE_CLOSED", tradeNo);
        }
        if ("querypayresult".equals(type)) {
            String status = trade.getString("status");
            return result("TRADE_SUCCESS".equals(status) ? 0 : 1, status, tradeNo).put("fund_money", "0.00");
        }
        return result(-1, "unknown type " + type, tradeNo);
    }

    // A member (or an authorized user) is one with a paid trade: its number, or "".
    private String paidTrade(String userKey) throws JSONException {
        for (JSONObject t : trades.values()) {
            if (t.getString("userkey").equals(userKey) && "TRADE_SUCCESS".equals(t.getString("status"))) {
                return "VIP" + t.getString("trade_no");
            }
        }
        return "";
    }

    private static JSONObject result(int success, String message, String tradeNo) throws JSONException {
        return new JSONObject().put("success", success).put("message", message).put("trade_no", tradeNo == null ? "" : tradeNo);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
