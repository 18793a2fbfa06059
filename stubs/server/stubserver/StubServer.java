package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (WangShang): one small HTTP server that answers every endpoint the
 * app calls, from its own data kept in memory (see Store).
 * <ul>
 * <li>the JSON API of ApiService2 (paths /api-user, /api-busscircle, /api-payment, /api-ad,
 * /api-category; see UserApi, CircleApi, PayApi, AdApi);</li>
 * <li>the old protobuf API of the ws.login screens (POST /api.reset; see OldApi);</li>
 * <li>the object store the Aliyun OSS client uploads to, the uploaded files and the app's
 * download (see Files).</li>
 * <li>the map's search and geocoding service, from the server's own places (paths /v3/geocode,
 * /v3/place; see MapApi);</li>
 * <li>the operator's review of shop certifications, which the app does not call
 * (POST /stub/approve-store, login=...; see UserApi.approveStore).</li>
 * <li>the profiles it hands on to the IM cloud, which the IM stand-in asks for
 * (GET /stub/im-user, accid=...; see UserApi.imUser).</li>
 * </ul>
 * The app sends every request here when the system property wangshang.server names this server;
 * the request's original host comes in the X-Original-Host header and picks the area: a host
 * ending in aliyuncs.com goes to the object store, one ending in amap.com to the map service,
 * 203.0.113.1 to the old API, any other to the JSON API. Without that header the path decides.
 * <p>
 * Start: {@code java -cp ... stubserver.StubServer [port]} (default 8080), or
 * {@link #start(int)} in-process (port 0 picks a free port).
 */
public final class StubServer {

    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private static final Map<Integer, StubServer> RUNNING = new ConcurrentHashMap<>();

    final HttpServer http;
    final Store store = new Store();
    final UserApi userApi = new UserApi(store);
    final CircleApi circleApi = new CircleApi(store);
    final PayApi payApi = new PayApi(store);
    final AdApi adApi = new AdApi(store);
    final OldApi oldApi = new OldApi(store);
    final Files files = new Files(store);
    final MapApi mapApi = new MapApi(store);

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = a free port) and returns the port it listens on.
     */
    public static int start(int port) {
        try {
            StubServer server = new StubServer(port);
            int bound = server.http.getAddress().getPort();
            RUNNING.put(bound, server);
            return bound;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not listen on port " + port, e);
        }
    }

    /**
     * Stops the server started on that port, dropping its data.
     */
    public static void stop(int port) {
        StubServer server = RUNNING.remove(port);
        if (server != null) {
            server.http.stop(0);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + bound
                + "  (run the app with -Dwangshang.server=http://127.0.0.1:" + bound + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Req req;
        try {
            req = new Req(exchange, store);
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain; charset=utf-8", ("bad request: " + e.getMessage()).getBytes("UTF-8"), null);
            return;
        }
        Answer answer;
        try {
            answer = route(req);
        } catch (Answer.Fail fail) {
            answer = Answer.json(Answer.result(fail.code, fail.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = Answer.status(500, "server error: " + e);
        }
        if (answer == null) {
            answer = Answer.status(404, "no such endpoint: " + req.method + " " + req.path);
        }
        send(exchange, answer.status, answer.contentType, answer.body, answer.headers);
    }

    private Answer route(Req req) throws IOException {
        String host = req.originalHost == null ? "" : req.originalHost.toLowerCase();
        if (host.endsWith("aliyuncs.com")) {
            return files.objectStore(req, host.substring(0, host.indexOf('.')));
        }
        if (host.endsWith("amap.com") || req.path.startsWith("/v3/")) {
            return mapApi.handle(req);
        }
        if (host.startsWith("203.0.113.1") || req.path.equals("/api.reset")) {
            return oldApi.handle(req);
        }
        String path = req.path;
        if (path.startsWith("/api-user/")) {
            return userApi.handle(req);
        }
        if (path.startsWith("/api-busscircle/")) {
            return circleApi.handle(req);
        }
        if (path.startsWith("/api-payment/")) {
            return payApi.handle(req);
        }
        if (path.startsWith("/api-ad/") || path.startsWith("/api-category/")) {
            return adApi.handle(req);
        }
        if (path.equals("/stub/approve-store")) {
            return userApi.approveStore(req);
        }
        if (path.equals("/stub/im-user")) {
            return userApi.imUser(req);
        }
        return files.handle(req);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body,
                             Map<String, String> headers) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
