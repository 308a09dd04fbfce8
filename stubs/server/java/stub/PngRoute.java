package stub;

import org.json.JSONObject;

/** The PNG hotel portal (host portal.example): serves its pages, /<page>.shtml, from png.json. */
public class PngRoute implements StubServer.Route {
    private final StubServer server;

    public PngRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONObject pages = new JSONObject(server.readData("png.json"));
        JSONObject page = pages.optJSONObject(request.path.replaceAll("^/+|\\.shtml$", ""));
        return page == null ? StubServer.Reply.status(404) : StubServer.Reply.json(page);
    }
}
