package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The program-info server (prj/programinfo), reached through the proxy by its host name:
 * PlayData (a program with its rates and recommendations), AdLinks (the ad positions and the ad
 * video URL template) and AdVideo (the ads for a column or program, as XML; the template's
 * ;key=value parts carry the ids).
 */
public class AdsRoute implements StubServer.Route {
    public static final String HOST = "program-info.example";
    private final JSONObject catalogue;

    public AdsRoute(StubServer server) throws IOException {
        try {
            catalogue = new JSONObject(server.readData("ads.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public StubServer.Reply handle(StubServer.Request req) throws Exception {
        String[] parts = req.path.split(";");
        switch (parts[0]) {
            case "/XmlData/PlayData":
                return StubServer.Reply.json(playData(req.param("assetId")));
            case "/XmlData/AdLinks":
                return StubServer.Reply.json(new JSONObject().put("code", 200).put("success", true)
                        .put("adUrls", catalogue.getJSONObject("adUrls"))
                        .put("adVideo", new JSONObject().put("ad_video1", catalogue.getString("adVideo"))));
            case "/XmlData/AdVideo":
                Map<String, String> values = new HashMap<>();
                for (int i = 1; i < parts.length; i++) {
                    String[] kv = parts[i].split("=", 2);
                    values.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
                return "xml".equals(values.get("ct")) ? StubServer.Reply.text("text/xml; charset=utf-8", adVideo(values))
                        : StubServer.Reply.status(415);
            default:
                return StubServer.Reply.status(404);
        }
    }

    private JSONObject program(String assetId) throws JSONException {
        JSONArray all = catalogue.getJSONArray("programs");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("assetId").equals(assetId)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    // The program, its rates, and the other programs of its node as recommendations.
    private JSONObject playData(String assetId) throws JSONException {
        JSONObject p = program(assetId);
        if (p == null) {
            return new JSONObject().put("code", 404).put("success", false).put("message", "asset not found: " + assetId);
        }
        JSONArray recommend = new JSONArray();
        JSONArray all = catalogue.getJSONArray("programs");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i).getJSONObject("program");
            if (o.getInt("nodeId") == p.getJSONObject("program").getInt("nodeId")
                    && !all.getJSONObject(i).getString("assetId").equals(assetId)) {
                recommend.put(new JSONObject().put("name", o.getString("name")).put("picUrl", o.getString("picUrl"))
                        .put("viewPoint", o.getString("viewPoint"))
                        .put("jsonurl", "http://" + HOST + "/XmlData/PlayData?assetId=" + all.getJSONObject(i).getString("assetId")));
            }
        }
        return new JSONObject().put("code", 200).put("success", true).put("message", "ok").put("data", new JSONObject()
                .put("program", p.getJSONObject("program")).put("tag", p.getJSONArray("tag")).put("recommend", recommend));
    }

    // Ads aimed at the column or the program, and those aimed at neither (shown everywhere).
    private String adVideo(Map<String, String> values) throws JSONException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Ads>");
        JSONArray ads = catalogue.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            JSONArray columns = ad.getJSONArray("columns"), programs = ad.getJSONArray("programs");
            boolean general = columns.length() == 0 && programs.length() == 0;
            if (general || contains(columns, values.get("columnid")) || contains(programs, values.get("programid"))) {
                xml.append("<Ad>");
                String[][] tags = {{"ID", "id"}, {"StartTime", "startTime"}, {"VerTYPE", "verType"}, {"VerID", "verId"},
                        {"VerSRC", "verSrc"}, {"PlayTime", "playTime"}, {"TimeURL", "timeUrl"}, {"PlaceID", "placeId"},
                        {"PvURL", "pvUrl"}, {"moretime", "moreTime"}, {"lesstime", "lessTime"}};
                for (String[] t : tags) {
                    xml.append('<').append(t[0]).append('>').append(escape(ad.getString(t[1]))).append("</").append(t[0]).append('>');
                }
                xml.append("</Ad>");
            }
        }
        return xml.append("</Ads>").toString();
    }

    private static boolean contains(JSONArray list, String id) throws JSONException {
        for (int i = 0; id != null && i < list.length(); i++) {
            if (list.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
