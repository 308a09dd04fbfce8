package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The bmtv server under /bmtv/: action.do?action=...&appkey=..&tvid=.. answers in the
 * response/header/result/body envelope (code 0 success, 1601 no such content, 1701 unpaid,
 * 11xx tv login, 12xx/13xx user errors). Also /bmtv/img/*, /bmtv/media/*, /bmtv/page/*, /bmtv/sms
 * (the last code sent to ?mobile=, standing in for the phone's inbox; each SMS sent is also
 * printed) and /bmtv/address (the page of an address QR code). Catalogue: data/bmtv.json;
 * registrations, tokens, codes, users and addresses live in memory.
 */
public class BmtvRoute implements StubServer.Route {
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private final JSONObject data;
    private final String base;
    private final UpdateRoute update;
    private final Map<String, JSONObject> menus = new HashMap<>();
    private final Map<String, JSONObject> contents = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();      // tvid -> uid
    private final Map<String, String> tokens = new HashMap<>();    // token -> uid
    private final Map<String, String> codes = new HashMap<>();     // mobile -> sms code
    private final Map<String, JSONArray> users = new HashMap<>();  // mobile -> addresses
    private final Map<String, String> qrTokens = new HashMap<>();  // token -> mobile
    private final List<String> reports = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1;
    volatile String lastSms = ""; // the last SMS sent

    public BmtvRoute(StubServer server) throws java.io.IOException {
        base = server.getBaseUrl();
        update = new UpdateRoute(server);
        try {
            data = new JSONObject(server.readData("bmtv.json").replace("{base}", base));
            index(data.getJSONArray("menus"), "0");
            for (JSONObject c : all()) {
                contents.put(c.getString("id"), c);
            }
        } catch (JSONException e) {
            throw new java.io.IOException(e);
        }
    }

    private void index(JSONArray list, String parentId) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject menu = list.getJSONObject(i).put("parentid", parentId);
            menus.put(menu.getString("id"), menu);
            index(menu.optJSONArray("children"), menu.getString("id"));
        }
    }

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request req) throws Exception {
        String path = req.path.substring("/bmtv/".length());
        if (path.startsWith("img/")) {
            return bytes("image/png", PNG);
        } else if (path.startsWith("media/")) {
            return bytes("video/mp4", new byte[1024]);
        } else if (path.startsWith("page/") || path.equals("float")) {
            return StubServer.Reply.text("text/html; charset=utf-8", "<html><body>" + path + "</body></html>");
        } else if (path.equals("sms")) {
            return StubServer.Reply.json(new JSONObject().put("code", codes.getOrDefault(req.param("mobile"), "")));
        } else if (path.equals("address")) {
            String mobile = qrTokens.get(req.param("token"));
            return mobile == null ? StubServer.Reply.status(403)
                    : StubServer.Reply.text("text/html; charset=utf-8", "<html><body>添加收货地址 " + mobile + "</body></html>");
        }
        if (path.isEmpty() && req.param("updatekey") != null) {
            return update.handle(req); // the home screen asks for updates at the server's base
        }
        String action = req.param("action");
        JSONObject body = new JSONObject();
        int code = action == null ? 1001 : answer(action, req, body);
        JSONObject header = new JSONObject().put("result", new JSONObject().put("code", code).put("desc", code == 0 ? "ok" : "error " + code))
                .put("client-ip", "127.0.0.1").put("timestamp", System.currentTimeMillis());
        return StubServer.Reply.json(new JSONObject().put("response", new JSONObject().put("header", header).put("body", body)));
    }

    /** Fills the body of an action and gives the result code. */
    private int answer(String action, StubServer.Request req, JSONObject body) throws Exception {
        String tvid = req.param("tvid"), mobile = req.param("mobile");
        switch (action) {
            case "TVRegistration":
                if (empty(tvid)) {
                    return 1101;
                }
                uids.putIfAbsent(tvid, "u" + (nextId++));
                body.put("uid", uids.get(tvid));
                return 0;
            case "TVGetToken": {
                String uid = req.param("uid");
                if (empty(uid) || !uid.equals(uids.get(tvid))) {
                    return 1101;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, uid);
                body.put("token", token);
                return 0;
            }
            case "TVLogin": {
                String uid = tokens.get(req.param("token"));
                if (uid == null) {
                    return 1102;
                }
                body.put("uid", uid);
                return 0;
            }
            case "GetServerTime":
                body.put("serverTime", System.currentTimeMillis());
                return 0;
            case "GetMenu": {
                String id = empty(req.param("menuid")) ? "0" : req.param("menuid");
                JSONArray list = new JSONArray();
                for (JSONObject menu : children(id)) {
                    list.put(menuJson(menu, Integer.parseInt(or(req.param("contents"), "20"))));
                }
                body.put("menus", list);
                return 0;
            }
            case "GetContentList": {
                List<JSONObject> found = new ArrayList<>();
                String contentId = req.param("contentid"), menuId = req.param("menuid");
                if (!empty(contentId)) {
                    if (!contents.containsKey(contentId)) {
                        return 1601;
                    }
                    JSONObject c = contents.get(contentId);
                    // a SUBMENU item keeps the menu it stands for; others name their first menu
                    JSONObject one = content(c);
                    found.add(one.has("menu") ? one : one.put("menu", menuJson(menus.get(c.getJSONArray("menus").getString(0)), 0)));
                } else if (menus.containsKey(menuId)) {
                    found = menuContents(menus.get(menuId), "1".equals(req.param("includechildren")));
                    if ("1".equals(req.param("subject"))) {
                        body.put("extra", menus.get(menuId).optJSONObject("extra"));
                    }
                } else {
                    return 1601;
                }
                page(found, req, body, "list");
                return 0;
            }
            case "GetRecommendList": {
                List<JSONObject> found = new ArrayList<>();
                List<String> types = List.of(or(req.param("contenttype"), "").split(","));
                for (JSONObject c : all()) {
                    if (c.optBoolean("recommend") && (empty(req.param("contenttype")) || types.contains(c.getString("contenttype")))) {
                        found.add(content(c));
                    }
                }
                page(found, req, body, "recommend_list");
                return 0;
            }
            case "SearchContentList": {
                // Letters typed on the TV keyboard match a name's pinyin, as initials or in full.
                String keyword = or(req.param("keyword"), "").toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject c : all()) {
                    if (!keyword.isEmpty() && (c.getString("name") + c.optString("title") + c.optString("pinyin")).toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(content(c));
                    }
                }
                page(found, req, body, "list");
                return 0;
            }
            case "GetHotWords": {
                String words = or(req.param("searchwords"), "");
                JSONArray hot = new JSONArray(), recommends = new JSONArray();
                for (String word : strings(data.getJSONArray("hotwords"))) {
                    if (word.contains(words)) {
                        hot.put(word);
                    }
                }
                for (JSONObject c : all()) {
                    if (c.optBoolean("recommend")) {
                        recommends.put(content(c));
                    }
                }
                body.put("hotwords", hot).put("recommends", recommends);
                return 0;
            }
            case "GetContentDetail": {
                JSONObject c = contents.get(req.param("contentid"));
                if (c == null) {
                    return 1601;
                }
                JSONArray recommends = new JSONArray();
                for (JSONObject o : all()) {
                    if (o.optBoolean("recommend") && o != c) {
                        recommends.put(content(o));
                    }
                }
                body.put("list", new JSONArray().put(content(c))).put("recommends", recommends).put("related", related(c, false));
                return 0;
            }
            case "GetSaleDetail": {
                JSONObject c = contents.get(req.param("contentid"));
                if (c == null || !"1".equals(c.getString("contenttype"))) {
                    return 1601;
                }
                JSONArray series = new JSONArray();
                for (String id : strings(c.optJSONArray("series"))) {
                    series.put(content(contents.get(id)));
                }
                body.put("content", content(c)).put("serieslist", series).put("contentlist", related(c, true)).put("related", related(c, false));
                return 0;
            }
            case "GetSaleQRCode": {
                JSONObject c = contents.get(req.param("contentid"));
                if (c == null || !"1".equals(c.getString("contenttype"))) {
                    return 1601;
                }
                body.put("content", new JSONObject().put("qrcode_url", c.getString("qrcodeurl")));
                return 0;
            }
            case "GetContentTVPlayUrl": {
                JSONObject c = contents.get(empty(req.param("contentid")) ? req.param("contenttvcode") : req.param("contentid"));
                if (c == null || !c.has("playurl")) {
                    return 1601;
                }
                // A priced fee must be bought first, and nothing is ever bought here.
                JSONArray fees = c.optJSONArray("fees");
                for (int i = 0; fees != null && i < fees.length(); i++) {
                    JSONObject fee = fees.getJSONObject(i);
                    if (fee.getString("feeid").equals(req.param("feeid")) && !"免费".equals(fee.getString("price"))) {
                        return 1701;
                    }
                }
                String url = c.getString("playurl");
                body.put("playinfo", new JSONObject().put("url", url))
                        .put("detailinfo", new JSONObject().put("playInfo", new JSONObject().put("playUrl", url).toString()));
                return 0;
            }
            case "GetChannelList": {
                JSONArray list = new JSONArray();
                for (JSONObject c : all()) {
                    if (c.optBoolean("channel")) {
                        list.put(content(c));
                    }
                }
                body.put("list", list);
                return 0;
            }
            case "GetLiveEPGList":
            case "GetEPGAction":
                return epg(contents.get(or(req.param("contentid"), req.param("channelid"))), req, body);
            case "GetADs":
                body.put("list", data.getJSONArray("ads"));
                return 0;
            case "GetAboutHtml":
                body.put("html", data.getString("about"));
                return 0;
            case "GetAreaList":
                body.put("list", data.getJSONArray("areas"));
                return 0;
            case "BatchCheckUpdate":
                body.put("list", data.getJSONArray("apps"));
                return 0;
            case "GetAppDetail":
            case "GetAppDownloadUrl": {
                JSONArray apps = data.getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    if (app.getString("packagename").equals(req.param("packagename"))) {
                        String url = base + "bmtv/media/" + app.getString("packagename") + ".apk";
                        body.put(action.equals("GetAppDetail") ? "app" : "url", action.equals("GetAppDetail") ? app : url);
                        return 0;
                    }
                }
                return 1601;
            }
            case "GetAppBlackWhiteList":
                body.put("whitelist", data.getJSONArray("whitelist")).put("blacklist", data.getJSONArray("blacklist"));
                return 0;
            case "GetVerificationCode":
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return 1201;
                }
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                lastSms = "to " + mobile + ": verification code " + codes.get(mobile);
                System.out.println("(sms) " + lastSms);
                return 0;
            case "VerifyMobileNumber": {
                boolean verified = mobile != null && codes.containsKey(mobile) && codes.get(mobile).equals(req.param("sms"));
                if (verified) {
                    codes.remove(mobile);
                    users.putIfAbsent(mobile, new JSONArray());
                }
                body.put("verified", verified);
                return 0;
            }
            case "GetUserInfo":
                if (!users.containsKey(mobile)) {
                    return 1301;
                }
                body.put("mobile", mobile).put("deliverlist", users.get(mobile));
                return 0;
            case "AddDeliverToList":
                return address(users.get(mobile), req, body);
            case "GetAddressQrCode": {
                if (!users.containsKey(mobile)) {
                    return 1301;
                }
                String token = UUID.randomUUID().toString();
                qrTokens.put(token, mobile);
                body.put("token", token).put("urlpath", "address");
                return 0;
            }
            case "ReportMobileAndContent":
            case "ReportStatus":
                reports.add(action + " " + req.query);
                return 0;
            default:
                return 1001;
        }
    }

    private int address(JSONArray list, StubServer.Request req, JSONObject body) throws JSONException {
        if (list == null) {
            return 1301;
        }
        String act = or(req.param("act"), ""), id = req.param("addressid");
        int at = -1;
        for (int i = 0; i < list.length(); i++) {
            at = list.getJSONObject(i).getString("id").equals(id) ? i : at;
        }
        if (act.equals("del") || act.equals("edit")) {
            if (at < 0) {
                return 1302;
            }
            list.remove(at);
            if (act.equals("del")) {
                return 0;
            }
        } else if (act.equals("add")) {
            id = "a" + (nextId++);
        } else {
            return 1001;
        }
        boolean isDefault = "1".equals(req.param("isdefault"));
        for (int i = 0; isDefault && i < list.length(); i++) {
            list.getJSONObject(i).put("isdefault", false);
        }
        JSONObject address = new JSONObject().put("id", id).put("isdefault", isDefault);
        for (String key : new String[]{"name", "phone", "province", "city", "district", "address"}) {
            address.put(key, or(req.param(key), ""));
        }
        list.put(address);
        body.put("addressid", id);
        return 0;
    }

    /** The programmes of a channel's daily schedule overlapping begintime..endtime (default: today). */
    private int epg(JSONObject channel, StubServer.Request req, JSONObject body) throws Exception {
        if (channel == null || !channel.has("epg")) {
            return 1601;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long from = empty(req.param("begintime")) ? day.getTimeInMillis() : format.parse(req.param("begintime")).getTime();
        long to = empty(req.param("endtime")) ? day.getTimeInMillis() + 86400000L : format.parse(req.param("endtime")).getTime();
        JSONArray list = new JSONArray();
        for (long start = day.getTimeInMillis() - 86400000L; start < to; start += 86400000L) {
            JSONArray programmes = channel.getJSONArray("epg");
            for (int i = 0; i < programmes.length(); i++) {
                JSONObject p = programmes.getJSONObject(i);
                long begin = start + seconds(p.getString("begin")) * 1000L, end = start + seconds(p.getString("end")) * 1000L;
                if (begin < to && end > from) {
                    list.put(new JSONObject().put("id", p.getString("id")).put("title", p.getString("title")).put("contentId", channel.getString("id"))
                            .put("begintime", format.format(new Date(begin))).put("endtime", format.format(new Date(end)))
                            .put("duration", (end - begin) / 1000).put("saleno", p.optString("saleno")));
                }
            }
        }
        body.put("totalsize", list.length()).put("list", list);
        return 0;
    }

    private static long seconds(String hms) {
        String[] parts = hms.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    /** A page (pageno from 1, pagesize) of the list, with totalsize. */
    private static void page(List<JSONObject> found, StubServer.Request req, JSONObject body, String key) throws JSONException {
        int size = Math.max(1, Integer.parseInt(or(req.param("pagesize"), "20")));
        int from = (Math.max(1, Integer.parseInt(or(req.param("pageno"), "1"))) - 1) * size;
        body.put("totalsize", found.size()).put(key, new JSONArray(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
    }

    private List<JSONObject> children(String parentId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject menu : menus.values()) {
            if (menu.getString("parentid").equals(parentId)) {
                list.add(menu);
            }
        }
        list.sort((a, b) -> a.optString("id").compareTo(b.optString("id")));
        return list;
    }

    /** A menu as the app reads it: its children and its first contents (with the layout extra). */
    private JSONObject menuJson(JSONObject menu, int contentCount) throws JSONException {
        JSONObject json = new JSONObject();
        for (Iterator<String> keys = menu.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("children") && !key.equals("startoffset") && !key.equals("endoffset")) {
                json.put(key, menu.get(key));
            }
        }
        if (menu.has("startoffset")) {
            long now = System.currentTimeMillis();
            json.put("starttime", now + (long) (menu.getDouble("startoffset") * 60000)).put("endtime", now + (long) (menu.getDouble("endoffset") * 60000));
        }
        if (contentCount > 0) {
            JSONArray children = new JSONArray();
            for (JSONObject child : children(menu.getString("id"))) {
                children.put(menuJson(child, contentCount));
            }
            List<JSONObject> list = menuContents(menu, false);
            json.put("children", children).put("contents", new JSONObject().put("totalsize", list.size())
                    .put("extra", menu.optJSONObject("extra")).put("list", new JSONArray(list.subList(0, Math.min(contentCount, list.size())))));
        }
        return json;
    }

    private List<JSONObject> menuContents(JSONObject menu, boolean withChildren) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        boolean auto = "AUTORECOMMEND".equals(menu.optString("structtype"));
        for (JSONObject c : all()) {
            if (auto ? c.optBoolean("recommend") : strings(c.getJSONArray("menus")).contains(menu.getString("id"))) {
                list.add(content(c));
            }
        }
        for (JSONObject child : withChildren ? children(menu.getString("id")) : List.<JSONObject>of()) {
            list.addAll(menuContents(child, true));
        }
        return list;
    }

    /** A content as sent: its menu for SUBMENU items, without catalogue-only keys. */
    private JSONObject content(JSONObject c) throws JSONException {
        JSONObject json = new JSONObject(c.toString());
        for (String key : new String[]{"menus", "recommend", "channel", "epg", "series", "playurl", "menuref", "pinyin"}) {
            json.remove(key);
        }
        if (c.has("menuref")) {
            json.put("menu", menuJson(menus.get(c.getString("menuref")), 0));
        }
        return json;
    }

    /** The other contents of the content's first menu; sales only if salesOnly (then itself too). */
    private JSONArray related(JSONObject c, boolean salesOnly) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject o : menuContents(menus.get(c.getJSONArray("menus").getString(0)), false)) {
            boolean sale = "1".equals(o.getString("contenttype"));
            if (salesOnly ? sale : !o.getString("id").equals(c.getString("id"))) {
                list.put(o);
            }
        }
        return list;
    }

    /** All contents in catalogue order. */
    private List<JSONObject> all() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = data.getJSONArray("contents");
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static StubServer.Reply bytes(String type, byte[] body) {
        StubServer.Reply reply = new StubServer.Reply();
        reply.contentType = type;
        reply.body = body;
        return reply;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String or(String s, String fallback) {
        return empty(s) ? fallback : s;
    }
}
