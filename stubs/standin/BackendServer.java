package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the app's backend (the znmh_FEP server) for local runs and tests.
 *
 * Requests are POSTs to /znmh_FEP/<dir>/<name>.action with the body
 * {"header":"<JSON string>","body":"<CryptoUtil2 cipher of the request JSON>"}. The server decrypts
 * the body, dispatches on the path after /znmh_FEP/ to the handler registered for it, and answers
 * {"header":{"retStatus":"0","retMessage":""},"body":{...}}. Handlers compute each reply from the
 * request and the in-memory {@link Store} (seeded from store.json). GET requests under /znmh_FEP/
 * serve the pictures that the store lists, as generated PNGs.
 *
 * Start: BackendServer.start(port) (0 = a free port) or main [port]; the seed file can be
 * replaced with the system property standin.store (a file path).
 */
public final class BackendServer {

    /** Path prefix of every request. */
    public static final String PREFIX = "/znmh_FEP/";

    /** Computes the reply body of one request type. */
    public interface Handler {
        JsonObject handle(ApiRequest request);
    }

    /** Thrown by a handler to answer with a non-zero retStatus. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;
        /** Body sent with the failure (some replies carry data with a non-zero retStatus). */
        final JsonObject body;

        public Failure(String status, String message) {
            this(status, message, null);
        }

        public Failure(String status, String message, JsonObject body) {
            super(message);
            this.status = status;
            this.body = body;
        }
    }

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Store store;
    private HttpServer server;
    private ExecutorService executor;

    private BackendServer(Store store) {
        this.store = store;
        // One line per area; each area registers the paths of its request types.
        ScanTvApi.register(this);
        StartApi.register(this);
        CityInfoApi.register(this);
        LoginApi.register(this);
        CityServiceApi.register(this);
        CityMapApi.register(this);
        MainApi.register(this);
        WebApi.register(this);
        MyApi.register(this);
        FamilyApi.register(this);
        CommunityApi.register(this); // after FamilyApi: takes over 65 for bandingType 4
        CityMoreApi.register(this);
        DiskApi.register(this);
        SettingApi.register(this);
        PushApi.register(this);
        RegisterApi.register(this);
        NewCommunityApi.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        BackendServer backend = new BackendServer(Store.load());
        try {
            backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind port " + port, e);
        }
        backend.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-backend");
                t.setDaemon(true);
                return t;
            }
        });
        backend.server.setExecutor(backend.executor);
        backend.server.createContext("/", backend::serve);
        backend.server.start();
        return backend;
    }

    /** "http://127.0.0.1:<port>/": the base the app puts before "znmh_FEP/...". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Registers a handler for a path such as "user/userLogin.action". */
    public void on(String path, Handler handler) {
        handlers.put(normalise(path), handler);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer backend = start(port);
        System.out.println(backend.baseUrl());
    }

    /** Drops the prefix and collapses repeated slashes: "//version/x.action" -> "version/x.action". */
    static String normalise(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        return p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (!rawPath.startsWith(PREFIX)) {
                send(exchange, 404, "text/plain", bytes("not found"));
                return;
            }
            String path = normalise(rawPath.substring(PREFIX.length()));
            if (path.startsWith("web/") && WebApi.serve(this, exchange, path)) {
                return; // module pages and their uploads (WebApi)
            }
            if (path.startsWith("disk/") && DiskApi.serve(this, exchange, path)) {
                return; // the cloud disk's storage service (DiskApi)
            }
            if (SettingApi.serve(this, exchange, path)) {
                return; // avatar upload and avatar pictures (SettingApi)
            }
            if (ScanTvApi.serveBooks(this, exchange, path)) {
                return; // the scanner's book-contents search (ScanTvApi)
            }
            if (path.startsWith("gynj/") && CityMoreApi.serveGynj(this, exchange, path)) {
                return; // photo portal pages and uploads (CityMoreApi)
            }
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) || "HEAD".equals(method)) {
                String article = CityServiceApi.articlePage(store, path);
                if (article != null) {
                    send(exchange, 200, "text/html;charset=UTF-8", bytes(article));
                    return;
                }
                byte[] png = Images.render(store, path);
                if (png == null) {
                    send(exchange, 404, "text/plain", bytes("no picture " + path));
                } else {
                    send(exchange, 200, "image/png", png);
                }
                return;
            }
            String reply = answer(path, readAll(exchange.getRequestBody()),
                    exchange.getRequestHeaders().getFirst("Host"));
            send(exchange, 200, "application/json;charset=UTF-8", bytes(reply));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** Reads the envelope, runs the handler of the path and wraps its result in the reply envelope. */
    String answer(String path, String requestText, String host) {
        Handler handler = handlers.get(path);
        if (handler == null) {
            return envelope("1", "stand-in: no handler for " + path, new JsonObject());
        }
        JsonObject header;
        String plain;
        try {
            JsonObject envelope = JsonParser.parseString(requestText).getAsJsonObject();
            header = parseHeader(envelope.get("header"));
            plain = decrypt(envelope.has("body") && !envelope.get("body").isJsonNull()
                    ? envelope.get("body").getAsString() : "");
        } catch (RuntimeException e) {
            return envelope("1", "stand-in: bad request envelope", new JsonObject());
        }
        if (plain == null) {
            return envelope("1", "stand-in: body cannot be decrypted", new JsonObject());
        }
        ApiRequest request = new ApiRequest(path, header, plain, store,
                host == null ? "" : "http://" + host + "/");
        try {
            JsonObject body;
            synchronized (store) {
                body = handler.handle(request);
            }
            return envelope("0", request.message(), body == null ? new JsonObject() : body);
        } catch (Failure f) {
            return envelope(f.status, f.getMessage(), f.body == null ? new JsonObject() : f.body);
        }
    }

    private static JsonObject parseHeader(JsonElement h) {
        if (h == null || h.isJsonNull()) {
            return new JsonObject();
        }
        JsonElement e = h.isJsonPrimitive() ? JsonParser.parseString(h.getAsString()) : h;
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Plain text of the body, "" for an empty body, null when it cannot be decrypted. */
    private static String decrypt(String cipherText) {
        if (cipherText.isEmpty()) {
            return "";
        }
        try {
            String plain = CryptoUtil2.decrypt(cipherText, AppConstants.ENCRYPT_KEY);
            return plain == null || plain.isEmpty() ? null : plain;
        } catch (Throwable t) {
            // Outside Android, CryptoUtil2's failure log (android.util.Log) throws too.
            return null;
        }
    }

    private static String envelope(String status, String message, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("retStatus", status);
        header.addProperty("retMessage", message == null ? "" : message);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        reply.add("body", body);
        return new Gson().toJson(reply);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] data)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
