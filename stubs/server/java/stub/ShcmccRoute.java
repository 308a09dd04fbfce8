package stub;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shcmcc upgrade service under /shcmcc/: a SOAP request naming the app (AppID) gets that app's
 * newest version from shcmcc.json (RespCode 200), an unknown app RespCode 404.
 */
public class ShcmccRoute implements StubServer.Route {
    private final StubServer server;

    public ShcmccRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONObject apps = new JSONObject(server.readData("shcmcc.json"));
        Matcher m = Pattern.compile("<AppID>\\s*([^<]*?)\\s*</AppID>").matcher(request.bodyText());
        JSONObject app = m.find() ? apps.optJSONObject(m.group(1)) : null;
        StringBuilder resp = new StringBuilder("<RespCode>").append(app == null ? 404 : 200).append("</RespCode>");
        if (app != null) {
            resp.append("<VersionNumber>").append(app.getString("VersionNumber")).append("</VersionNumber>")
                    .append("<UpgradeStrategy>").append(app.getString("UpgradeStrategy")).append("</UpgradeStrategy>")
                    .append("<VersionFileURL>").append(server.getBaseUrl()).append(app.getString("VersionFileURL"))
                    .append("</VersionFileURL><MD5>").append(app.getString("MD5")).append("</MD5>");
        }
        return StubServer.Reply.text("application/soap+xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                        + "<soap:Body><UpgradeResponse>" + resp + "</UpgradeResponse></soap:Body></soap:Envelope>");
    }
}
