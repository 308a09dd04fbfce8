package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's back-end servers, on localhost. Requests for the app's own server
 * (Config's URL) are routed by their first path segment; requests that the code sends to a fixed
 * host reach this server as an HTTP proxy (http.proxyHost) and are routed by that host.
 * Each route's handler answers from its catalogue file in stubs/server/data and keeps its own state.
 */
public class StubServer {

    /** One route: answers a request with a status and a body. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return query.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Reply {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public byte[] body;
        public Map<String, String> headers = new HashMap<>();

        public static Reply text(String contentType, String text) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Reply json(Object json) {
            return text("application/json; charset=utf-8", String.valueOf(json));
        }

        public static Reply status(int status) {
            Reply r = text("text/plain", "status " + status);
            r.status = status;
            return r;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final String dataDir;
    private BmtvRoute bmtv;

    public StubServer(int port, String dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        registerRoutes();
    }

    /** Each back end under its path segment (app server) or its host (fixed-URL clients). */
    private void registerRoutes() throws IOException {
        route("stats.example", new StatsRoute());
        route("portal.example", new PngRoute(this));
        route("wasu", new WasuRoute(this));
        route("platform.sina.com.cn", new WeatherRoute(this));
        route("shcmcc", new ShcmccRoute(this));
        route("gochinatv", new GochinatvRoute(this));
        route("opendata.baidu.com", new LocationRoute(this));
        route("update", new UpdateRoute(this));
        route("upm", new UpmRoute(this));
        BossRoute boss = new BossRoute(); // one state for the VIP and the pay host
        route(BossRoute.HOST, boss);
        route(BossRoute.TEST_HOST, boss);
        route(AdsRoute.HOST, new AdsRoute(this));
        route("bmtv", bmtv = new BmtvRoute(this));
        route("connectivity.example", r -> Reply.text("text/html", "")); // the home screen's network check
    }

    public void route(String key, Route route) {
        routes.put(key, route);
    }

    public String readData(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8);
    }

    /** The text of the last SMS that the bmtv route sent, or "". */
    public String lastSms() {
        return bmtv.lastSms;
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL of the app's own server routes, e.g. http://127.0.0.1:PORT/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** Sends clients with fixed URLs here (loopback stays direct). */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = parse(ex);
            boolean local = req.host == null || req.host.startsWith("127.") || req.host.startsWith("localhost");
            String key = local ? firstSegment(req.path) : req.host;
            Route route = routes.get(key);
            reply = route == null ? Reply.status(404) : route.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
                : ex.getRequestHeaders().getFirst("Host");
        req.host = host == null ? null : host.replaceAll(":\\d+$", "");
        req.path = ex.getRequestURI().getRawPath();
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey(), h.getValue().get(0));
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            req.body = buf.toByteArray();
        }
        parseForm(ex.getRequestURI().getRawQuery(), req.query);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(req.bodyText(), req.query);
        }
        return req;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String firstSegment(String path) {
        String p = path == null ? "" : path.replaceAll("^/+", "");
        int slash = p.indexOf('/');
        return slash < 0 ? p : p.substring(0, slash);
    }

    /** Runs the server until killed: [port] [data dir]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer s = new StubServer(port, args.length > 1 ? args[1] : "stubs/server/data");
        s.start();
        System.out.println("stub server on " + s.getBaseUrl());
    }
}
