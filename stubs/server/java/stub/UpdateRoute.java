package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app update service under /update/: the newest release of an app key and update key from
 * update.json, with its APK address on this server; code 1 when none is held.
 */
public class UpdateRoute implements StubServer.Route {
    private final StubServer server;

    public UpdateRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONArray releases = new JSONObject(server.readData("update.json")).getJSONArray("releases");
        JSONObject newest = null;
        for (int i = 0; i < releases.length(); i++) {
            JSONObject r = releases.getJSONObject(i);
            if (r.getString("appKey").equals(request.param("appkey")) && r.getString("updateKey").equals(request.param("updatekey"))
                    && (newest == null || r.getInt("versionCode") > newest.getInt("versionCode"))) {
                newest = r;
            }
        }
        if (newest == null) {
            return StubServer.Reply.json(new JSONObject().put("code", 1).put("msg", "no release for this app"));
        }
        return StubServer.Reply.json(new JSONObject().put("code", 0).put("versionCode", newest.getInt("versionCode"))
                .put("versionName", newest.getString("versionName")).put("message", newest.getString("message"))
                .put("url", server.getBaseUrl() + "update/" + newest.getString("apk")).put("force", newest.getInt("force")));
    }
}
