package stub;

import org.json.JSONArray;
import org.json.JSONObject;

/** The gochinatv service under /gochinatv/: menu/menuList gives the menus a role (roleId) may see. */
public class GochinatvRoute implements StubServer.Route {
    private final StubServer server;

    public GochinatvRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONObject data = new JSONObject(server.readData("gochinatv.json"));
        if (!request.path.equals("/gochinatv/menu/menuList")) {
            return StubServer.Reply.status(404);
        }
        int roleId = Integer.parseInt(request.query.getOrDefault("roleId", "-1"));
        JSONArray menus = data.getJSONArray("menus"), list = new JSONArray();
        for (int i = 0; i < menus.length(); i++) {
            JSONObject menu = new JSONObject(menus.getJSONObject(i).toString());
            if (has(menu.getJSONArray("roles"), roleId)) {
                menu.remove("roles");
                list.put(menu);
            }
        }
        boolean known = has(data.getJSONArray("roles"), roleId);
        return StubServer.Reply.json(new JSONObject().put("status", known ? 0 : 1)
                .put("message", known ? "ok" : "unknown role").put("roleId", roleId).put("menuList", list));
    }

    private static boolean has(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }
}
