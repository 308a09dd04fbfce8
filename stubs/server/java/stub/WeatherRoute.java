package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sina's weather forecast (host platform.sina.com.cn, /weather/forecast): the days startday to
 * startday + lenday of each city asked for (comma separated), from weather.json.
 */
public class WeatherRoute implements StubServer.Route {
    private final StubServer server;

    public WeatherRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONObject cities = new JSONObject(server.readData("weather.json"));
        if (!request.path.equals("/weather/forecast")) {
            return StubServer.Reply.status(404);
        }
        int start = Integer.parseInt(request.query.getOrDefault("startday", "0"));
        int len = Integer.parseInt(request.query.getOrDefault("lenday", "1"));
        JSONArray found = new JSONArray();
        for (String name : String.valueOf(request.param("city")).split(",")) {
            JSONObject city = cities.optJSONObject(name.trim());
            if (city == null) {
                continue;
            }
            JSONArray days = city.getJSONArray("days"), some = new JSONArray();
            for (int i = start; i < Math.min(days.length(), start + len); i++) {
                some.put(days.get(i));
            }
            found.put(new JSONObject().put("info", city.get("info")).put("days", new JSONObject().put("day", some)));
        }
        if (found.length() == 0) {
            return StubServer.Reply.json(new JSONObject().put("status", new JSONObject().put("code", "2").put("msg", "city not found")));
        }
        return StubServer.Reply.json(new JSONObject().put("status", new JSONObject().put("code", "0").put("msg", "OK"))
                .put("data", new JSONObject().put("city", found)));
    }
}
