package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Wasu player services under /wasu/: play (play URLs of a video by videoId and classId),
 * adlinks (the ad addresses) and advideo (the ad XML of a place), from wasu.json.
 */
public class WasuRoute implements StubServer.Route {
    private final StubServer server;

    public WasuRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONObject data = new JSONObject(server.readData("wasu.json"));
        String action = request.path.replaceAll("^/wasu/?", "");
        if (action.equals("play")) {
            JSONArray videos = data.getJSONArray("videos");
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                String classId = request.param("classId");
                if (video.getString("videoId").equals(request.param("videoId"))
                        && (classId == null || classId.equals(video.getString("classId")))) {
                    return StubServer.Reply.json(video.getJSONArray("sources"));
                }
            }
        } else if (action.equals("adlinks")) {
            return StubServer.Reply.json(data.getJSONObject("adLinks"));
        } else if (action.equals("advideo")) {
            JSONArray infos = data.getJSONObject("adVideos").optJSONArray(String.valueOf(request.param("place")));
            if (infos != null) {
                return StubServer.Reply.text("text/xml; charset=utf-8", adXml(infos));
            }
        }
        return StubServer.Reply.status(404);
    }

    private static String adXml(JSONArray infos) throws Exception {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Infos>");
        for (int i = 0; i < infos.length(); i++) {
            JSONObject info = infos.getJSONObject(i);
            xml.append("<Info><StartTime>").append(info.getLong("startTime")).append("</StartTime>");
            JSONArray ads = info.getJSONArray("ads");
            for (int j = 0; j < ads.length(); j++) {
                JSONObject ad = ads.getJSONObject(j);
                xml.append("<Ad><ID>").append(ad.getString("id")).append("</ID><VerID>").append(ad.getString("verId"))
                        .append("</VerID><VerSRC>").append(ad.getString("verSrc")).append("</VerSRC><PlaceID>")
                        .append(ad.getString("placeId")).append("</PlaceID><PvURL>").append(ad.getString("pvUrl"))
                        .append("</PvURL><TimeURL>").append(ad.getString("timeUrl")).append("</TimeURL><PlayTime>")
                        .append(ad.getLong("playTime")).append("</PlayTime></Ad>");
            }
            xml.append("</Info>");
        }
        return xml.append("</Infos>").toString();
    }
}
