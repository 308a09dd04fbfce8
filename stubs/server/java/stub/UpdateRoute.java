package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app update service under /update/: the newest release of an app key and update key from
 * update.json, with its APK address on this server; code 1 when none is held. At that address it
 * serves the release's package: an archive whose manifest names the package and version (404 for
 * an address that no release has).
 */
public class UpdateRoute implements StubServer.Route {
    private final StubServer server;

    public UpdateRoute(StubServer server) {
        this.server = server;
    }

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws Exception {
        JSONArray releases = new JSONObject(server.readData("update.json")).getJSONArray("releases");
        String apk = request.path.startsWith("/update/") ? request.path.substring("/update/".length()) : "";
        if (!apk.isEmpty()) {
            for (int i = 0; i < releases.length(); i++) {
                if (releases.getJSONObject(i).getString("apk").equals(apk)) {
                    return archive(releases.getJSONObject(i));
                }
            }
            return StubServer.Reply.status(404);
        }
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

    /** The release's package; the same release gives the same bytes. */
    private static StubServer.Reply archive(JSONObject release) throws Exception {
        String appKey = release.getString("appKey");
        String manifest = "<manifest package=\"" + appKey.substring(appKey.indexOf('_') + 1) + "\" versionCode=\""
                + release.getInt("versionCode") + "\" versionName=\"" + release.getString("versionName") + "\"/>\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("AndroidManifest.xml");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
        }
        StubServer.Reply reply = new StubServer.Reply();
        reply.contentType = "application/vnd.android.package-archive";
        reply.body = bytes.toByteArray();
        return reply;
    }
}
