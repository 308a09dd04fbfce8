package stub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The statistics server (host stats.example, POST /statistic/stat/report.do, as BylReport sends):
 * keeps every report it gets, in order, and answers with the number of events taken.
 */
public class StatsRoute implements StubServer.Route {
    public final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        if (!request.path.equals("/statistic/stat/report.do") || !"POST".equals(request.method)) {
            return StubServer.Reply.status(404);
        }
        JSONObject report = new JSONObject(request.bodyText());
        reports.add(report);
        int events = report.optJSONArray("events") == null ? 0 : report.getJSONArray("events").length();
        return StubServer.Reply.json(new JSONObject().put("code", 0).put("events", events));
    }
}
