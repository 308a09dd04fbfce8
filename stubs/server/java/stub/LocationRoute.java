package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Baidu's IP location (host opendata.baidu.com, /api.php): the place of the IP in query, by the
 * longest address prefix in location.json. An empty query asks for the caller, which is this
 * machine (127.0.0.1). A non-empty cb wraps the answer as JSONP.
 */
public class LocationRoute implements StubServer.Route {
    private final StubServer server;

    public LocationRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONObject places = new JSONObject(server.readData("location.json"));
        if (!request.path.equals("/api.php")) {
            return StubServer.Reply.status(404);
        }
        String ip = request.query.getOrDefault("query", "");
        ip = ip.isEmpty() ? "127.0.0.1" : ip;
        String best = null;
        for (String prefix : places.keySet()) {
            if (ip.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        JSONArray data = new JSONArray();
        if (best != null) {
            data.put(new JSONObject().put("location", places.getString(best)).put("origip", ip));
        }
        String json = new JSONObject().put("status", "0").put("data", data).toString();
        String cb = request.query.getOrDefault("cb", "");
        return StubServer.Reply.text("application/json; charset=utf-8", cb.isEmpty() ? json : cb + "(" + json + ")");
    }
}
