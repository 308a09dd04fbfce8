package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The UPM user centre (prj/upm): JSON bodies posted to <base>/um, /p and /pay, the command in the Msg
 * header. Only plain text (V 0) is spoken: an encrypted request gets 470. Keeps registered devices,
 * users, verification codes, sessions (token with expiry) and orders. Nothing is ever paid: orders
 * stay unpaid and balances stay as the catalogue has them.
 */
public class UpmRoute implements StubServer.Route {
    private final JSONObject catalogue;
    private final long ttl;
    private final Map<String, String> devices = new HashMap<>(); // device key -> deviceId
    private final Map<String, JSONObject> users = new HashMap<>(); // phone or account -> user
    private final Map<String, JSONObject> sessions = new HashMap<>(); // userKey -> token, expires, user
    private final Map<String, String> codes = new HashMap<>(); // phone -> verification code
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Random random = new Random();
    private int serial = 1000;
    private JSONObject failed; // the failure that the last session check gave

    public UpmRoute(StubServer server) throws IOException {
        try {
            catalogue = new JSONObject(server.readData("upm.json"));
            ttl = catalogue.getLong("tokenTtlSeconds") * 1000;
            JSONArray list = catalogue.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = new JSONObject(list.getJSONObject(i).toString());
                users.put(u.getString("phone"), u);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Lets every session's token run out (as time would). */
    public void expireSessions() throws JSONException {
        for (JSONObject s : sessions.values()) {
            s.put("expires", 0L);
        }
    }

    @Override
    public StubServer.Reply handle(StubServer.Request req) throws Exception {
        if (req.path.endsWith("/activity/xiaomi/syncAccount.do")) {
            return StubServer.Reply.json(syncAccount(req));
        }
        String msg = req.headers.get("Msg");
        if (msg == null || msg.isEmpty()) {
            return StubServer.Reply.status(450); // MISS_REQUIRED_ATTR
        }
        if (!"0".equals(req.headers.get("V"))) {
            return StubServer.Reply.status(470); // CRYPT_FAIL
        }
        if (req.body.length == 0) {
            return StubServer.Reply.status(453); // EMPTY_CONTENT
        }
        JSONObject out = answer(msg, new JSONObject(req.bodyText()));
        if (out == null) {
            return StubServer.Reply.status(451); // INVALID_REQUIRED_ATTR
        }
        StubServer.Reply reply = StubServer.Reply.json(out);
        reply.headers.put("Msg", msg);
        reply.headers.put("V", "0");
        return reply;
    }

    private JSONObject answer(String msg, JSONObject in) throws JSONException {
        switch (msg) {
            case "1101001": return register(in);
            case "1101002": return known(in) ? ok().put("encryptV", "0").put("publicKey", "") : notRegistered();
            case "1101003": return verifyCode(in);
            case "1101004": return userRegister(in);
            case "1101006": return resetPassword(in);
            case "1102005": return userLogin(in);
            case "1102015": return accountLogin(in);
            case "1102016": return tokenRenew(in);
            case "1103002": return buyGood(in);
            case "1103003": return overview(in);
            case "1103004": return consumeQuery(in);
            case "1103005": return session(in, true) == null ? failed : fail(302, "invalid card number or password");
            case "1104011": return enquiry(in);
            case "1104012": return onDemand(in);
            case "1104015": return session(in, true) == null ? failed : ok().put("subscribes", paid(in, "planBizId"));
            case "1104019": return prePayment(in, "plans", "planBizId");
            case "1104021": return prePayment(in, "resources", "resourceId");
            case "1104020": return checkOrder(in);
            case "1104022": return ok().put("data", plans(Integer.MAX_VALUE));
            case "1104023": return ok().put("data", plans(in.optInt("topNum")));
            case "1104025": return playMedia(in);
            case "1104028": return session(in, false) == null ? failed : ok().put("isFree", 0).put("expireTime", 0);
            default: return null;
        }
    }

    private JSONObject register(JSONObject in) throws JSONException {
        String key = in.optString("tvId") + "|" + in.optString("device") + "|" + in.optString("cpuSerial")
                + "|" + in.optString("wifiMac") + "|" + in.optString("eth0Mac");
        String id = devices.get(key);
        if (id != null) {
            return fail(130, "device already registered").put("deviceId", id);
        }
        id = "DEV" + (++serial);
        devices.put(key, id);
        return ok().put("deviceId", id);
    }

    private boolean known(JSONObject in) throws JSONException {
        return devices.containsValue(in.optString("deviceId"));
    }

    private JSONObject notRegistered() throws JSONException {
        return fail(101, "device not registered");
    }

    private JSONObject verifyCode(JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        if (!known(in)) return notRegistered();
        if (!phone.matches("\\d{11}")) return fail(2, "invalid phone number");
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok().put("resendInterval", 60).put("expireTime", 300);
    }

    private JSONObject userRegister(JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        if (!known(in)) return notRegistered();
        if (users.containsKey(phone)) return fail(103, "phone already registered");
        if (!in.optString("verifyCode").equals(codes.get(phone))) return fail(104, "wrong verification code");
        if (in.optString("passwd").isEmpty()) return fail(2, "empty password");
        codes.remove(phone);
        JSONObject user = new JSONObject().put("phone", phone).put("passwd", in.optString("passwd"))
                .put("money", 0).put("point", 0);
        users.put(phone, user);
        return login(user);
    }

    private JSONObject resetPassword(JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        JSONObject user = users.get(phone);
        if (!known(in)) return notRegistered();
        if (user == null) return fail(106, "phone not registered");
        if (!in.optString("verifyCode").equals(codes.get(phone))) return fail(104, "wrong verification code");
        if (in.optString("newPasswd").isEmpty()) return fail(2, "empty password");
        codes.remove(phone);
        user.put("passwd", in.optString("newPasswd"));
        return ok();
    }

    private JSONObject userLogin(JSONObject in) throws JSONException {
        JSONObject user = users.get(in.optString("phone"));
        if (!known(in)) return notRegistered();
        if (user == null || !user.optString("passwd").equals(in.optString("passwd"))) {
            return fail(105, "wrong phone or password");
        }
        return login(user);
    }

    // Account login registers an account that is not there yet (AccountLogin and AccountRegister share 1102015).
    private JSONObject accountLogin(JSONObject in) throws JSONException {
        String account = in.optString("account");
        if (!known(in)) return notRegistered();
        if (account.isEmpty()) return fail(2, "empty account");
        JSONObject user = users.get(account);
        if (user == null) {
            user = new JSONObject().put("account", account).put("accountType", in.optInt("accountType"))
                    .put("passwd", in.optString("passwd")).put("money", 0).put("point", 0);
            users.put(account, user);
        } else if (!user.optString("passwd").equals(in.optString("passwd"))) {
            return fail(105, "wrong account or password");
        }
        return login(user).put("account", account).put("accountType", user.optInt("accountType"));
    }

    private JSONObject syncAccount(StubServer.Request req) throws JSONException {
        String miToken = req.param("mi_token");
        if (miToken == null || miToken.isEmpty()) return fail(2, "empty mi_token");
        String account = "mi:" + miToken;
        JSONObject user = users.get(account);
        if (user == null) {
            user = new JSONObject().put("account", account).put("nickName", "mi" + miToken.hashCode())
                    .put("money", 0).put("point", 0);
            users.put(account, user);
        }
        return login(user).put("nickName", user.optString("nickName")).put("iconUrl", "");
    }

    // A new token for the user; the user key stays the user's own.
    private JSONObject login(JSONObject user) throws JSONException {
        if (!user.has("userKey")) {
            user.put("userKey", "UK" + (++serial));
        }
        String userKey = user.getString("userKey");
        long expires = System.currentTimeMillis() + ttl;
        String token = Long.toHexString(random.nextLong());
        sessions.put(userKey, new JSONObject().put("token", token).put("expires", expires).put("user", user));
        return ok().put("userKey", userKey).put("token", token).put("expireTime", String.valueOf(expires));
    }

    private JSONObject tokenRenew(JSONObject in) throws JSONException {
        JSONObject s = sessions.get(in.optString("userKey"));
        if (s == null || !s.getString("token").equals(in.optString("token"))) return fail(11, "invalid token");
        if (s.getLong("expires") > System.currentTimeMillis()) return fail(120, "token has not expired");
        return login(s.getJSONObject("user"));
    }

    /** The caller's user, or null with the failure in failed. withToken: the token must be current too. */
    private JSONObject session(JSONObject in, boolean withToken) throws JSONException {
        JSONObject s = sessions.get(in.optString("userKey", in.optString("userkey")));
        failed = null;
        if (s == null) {
            failed = fail(11, "invalid user key");
        } else if (withToken && !s.getString("token").equals(in.optString("token"))) {
            failed = fail(11, "invalid token");
        } else if (withToken && s.getLong("expires") <= System.currentTimeMillis()) {
            failed = fail(12, "token expired");
        }
        return failed == null ? s.getJSONObject("user") : null;
    }

    private JSONObject buyGood(JSONObject in) throws JSONException {
        JSONObject user = session(in, false);
        if (user == null) return failed;
        int fee = in.optInt("totoalFee");
        if (fee <= 0) return fail(2, "invalid fee");
        // Balances never grow here (no recharge or payment goes through), so no purchase is covered.
        return fail(301, "insufficient balance").put("remainCash", user.optInt("money"))
                .put("remainPoint", user.optInt("point"));
    }

    private JSONObject overview(JSONObject in) throws JSONException {
        JSONObject user = session(in, true);
        if (user == null) return failed;
        return ok().put("money", user.optInt("money")).put("point", user.optInt("point")).put("addMoney", 0)
                .put("addPoint", 0).put("useMoney", 0).put("usePoint", 0).put("moneyTime", 0).put("pointTime", 0);
    }

    private JSONObject consumeQuery(JSONObject in) throws JSONException {
        if (session(in, true) == null) return failed;
        JSONArray all = paid(in, "resourceId");
        JSONArray page = new JSONArray();
        int from = Math.max(0, in.optInt("pageNo", 1) - 1) * 10;
        for (int i = from; i < all.length() && i < from + 10; i++) {
            page.put(all.get(i));
        }
        return ok().put("count", all.length()).put("allset", page);
    }

    // The user's paid orders that name the given field (none: nothing is paid here).
    private JSONArray paid(JSONObject in, String field) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject o : orders.values()) {
            if (o.optBoolean("paid") && o.has(field) && o.getString("userKey").equals(in.optString("userKey"))) {
                list.put(o);
            }
        }
        return list;
    }

    private JSONObject find(String list, String field, String id) throws JSONException {
        JSONArray items = catalogue.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(field).equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject enquiry(JSONObject in) throws JSONException {
        if (session(in, true) == null) return failed;
        JSONObject r = find("resources", "resourceId", in.optString("resourceId"));
        if (r == null) return fail(201, "resource not found");
        return ok().put("price", r.getDouble("price")).put("originalPrice", r.getDouble("originalPrice"))
                .put("planId", r.getString("planId")).put("remainingFreeWatchTime", 0);
    }

    private JSONObject order(JSONObject in, String field, String id) throws JSONException {
        String key = "ORD" + (++serial);
        JSONObject o = new JSONObject().put("key", key).put("userKey", in.optString("userKey", in.optString("userkey")))
                .put(field, id).put("paid", false);
        orders.put(key, o);
        return o;
    }

    private JSONObject onDemand(JSONObject in) throws JSONException {
        if (session(in, true) == null) return failed;
        JSONObject r = find("resources", "resourceId", in.optString("resourceId"));
        if (r == null) return fail(201, "resource not found");
        String key = order(in, "resourceId", r.getString("resourceId")).getString("key");
        return ok().put("qrcodeUrl", "upm://pay/" + key).put("subscribeBizId", key).put("payId", key)
                .put("clientSubscribeBizId", in.optString("clientSubscribeId"))
                .put("originalPrice", r.getDouble("originalPrice")).put("facturePrice", r.getDouble("price"));
    }

    private JSONObject prePayment(JSONObject in, String list, String field) throws JSONException {
        if (session(in, true) == null) return failed;
        JSONObject item = find(list, field, in.optString(field));
        if (item == null) return fail(201, "not found: " + in.optString(field));
        String key = order(in, field, item.getString(field)).getString("key");
        return ok().put("payOrderKey", key).put("cmsOrderKey", "CMS" + key);
    }

    private JSONObject checkOrder(JSONObject in) throws JSONException {
        if (session(in, false) == null) return failed;
        JSONObject o = orders.get(in.optString("bizId"));
        if (o == null || !o.getString("userKey").equals(in.optString("userKey"))) return fail(202, "order not found");
        return o.optBoolean("paid") ? ok() : fail(203, "order not paid");
    }

    private JSONArray plans(int top) throws JSONException {
        List<JSONObject> sorted = new ArrayList<>();
        JSONArray all = catalogue.getJSONArray("plans");
        for (int i = 0; i < all.length(); i++) {
            sorted.add(all.getJSONObject(i));
        }
        sorted.sort((a, b) -> a.optInt("priority") - b.optInt("priority"));
        return new JSONArray(sorted.subList(0, Math.min(Math.max(top, 0), sorted.size())));
    }

    private JSONObject playMedia(JSONObject in) throws JSONException {
        if (session(in, false) == null) return failed;
        JSONObject r = find("resources", "resourceId", in.optString("resourceId"));
        if (r == null) return fail(201, "resource not found");
        JSONArray paid = paid(in, "resourceId");
        for (int i = 0; i < paid.length(); i++) {
            if (paid.getJSONObject(i).getString("resourceId").equals(r.getString("resourceId"))) {
                return ok();
            }
        }
        return r.getDouble("price") == 0 ? ok() : fail(204, "not purchased");
    }

    private static JSONObject ok() throws JSONException {
        return fail(0, "success");
    }

    private static JSONObject fail(int code, String description) throws JSONException {
        return new JSONObject().put("code", code).put("description", description);
    }
}
