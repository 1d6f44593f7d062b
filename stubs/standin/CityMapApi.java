package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request types of the city map screens: 8000 bike stations, 2700/2701 venue cameras. Also
 * stands in for the real-time road data service (/rtt/DataInterface, a server of its own in the
 * app): a second small HTTP server on 127.0.0.1 that answers from the road net held in the store
 * (key points and a status per road); its address goes to the system property road.server.url,
 * the app's setting for that service.
 */
final class CityMapApi {

    /** The app's setting for the road data service's base address. */
    static final String ROAD_URL_PROPERTY = "road.server.url";

    private CityMapApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("citymap.json");
        server.on("bicycle/queryPublicStations.action", CityMapApi::queryStations);
        server.on("spjk/queryAllSpjk.action", CityMapApi::queryVenues);
        server.on("spjk/queryAllSpjkDetail.action", CityMapApi::queryDevices);
        startRoadServer(server.store());
    }

    /** 8000 {areaid?}: the stations (of one area when asked) with their current counts. */
    static JsonObject queryStations(ApiRequest req) {
        String area = req.param("areaid");
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("bikeStations")) {
            JsonObject s = e.getAsJsonObject();
            if (area.isEmpty() || area.equals(Store.str(s, "areaid"))) {
                list.add(s.deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.add("bicycleEntities", list);
        return body;
    }

    /** 2700 {currRecNum, cgOrder}: venues in cgOrder after the given one, at most currRecNum. */
    static JsonObject queryVenues(ApiRequest req) {
        List<JsonObject> venues = after(req.store().list("spjkVenues"), "cgOrder", req.param("cgOrder"), null);
        JsonArray list = new JsonArray();
        for (JsonObject v : limit(venues, req.param("currRecNum"))) {
            JsonObject item = v.deepCopy();
            int count = after(req.store().list("spjkDevices"), "deviceOrder", "",
                    Store.str(v, "id")).size();
            item.addProperty("count", String.valueOf(count));
            item.addProperty("currRecNum", req.param("currRecNum"));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("spjkList", list);
        return body;
    }

    /** 2701 {cgId, currRecNum, deviceOrder}: the venue's cameras after the given order. */
    static JsonObject queryDevices(ApiRequest req) {
        String cgId = req.param("cgId");
        boolean known = false;
        for (JsonElement e : req.store().list("spjkVenues")) {
            known |= cgId.equals(Store.str(e.getAsJsonObject(), "id"));
        }
        if (!known) {
            throw new BackendServer.Failure("1", "场馆不存在");
        }
        List<JsonObject> devices = after(req.store().list("spjkDevices"), "deviceOrder",
                req.param("deviceOrder"), cgId);
        JsonArray list = new JsonArray();
        for (JsonObject d : limit(devices, req.param("currRecNum"))) {
            JsonObject item = d.deepCopy();
            item.addProperty("currRecNum", req.param("currRecNum"));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("spjkDetailList", list);
        return body;
    }

    /** Undeleted items (of one venue when cgId is given) ordered by the key, after the given order. */
    private static List<JsonObject> after(JsonArray all, final String orderKey, String afterOrder, String cgId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        double from = afterOrder.isEmpty() ? Double.NEGATIVE_INFINITY : num(afterOrder);
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if ("1".equals(Store.str(o, "deleteFlag")) || (cgId != null && !cgId.equals(Store.str(o, "cgId")))) {
                continue;
            }
            if (num(Store.str(o, orderKey)) > from) {
                out.add(o);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(num(Store.str(a, orderKey)), num(Store.str(b, orderKey)));
            }
        });
        return out;
    }

    private static List<JsonObject> limit(List<JsonObject> list, String max) {
        int n = max.isEmpty() ? list.size() : (int) num(max);
        return list.subList(0, Math.max(0, Math.min(n, list.size())));
    }

    // ---- road data service ----

    private static void startRoadServer(final Store store) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/rtt/DataInterface/", exchange -> serveRoad(store, exchange));
            http.setExecutor(null);
            http.start();
            System.setProperty(ROAD_URL_PROPERTY,
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/rtt/DataInterface/");
        } catch (IOException e) {
            throw new IllegalStateException("road data stand-in cannot start", e);
        }
    }

    /**
     * POST RoadNet (form field parms): the whole road net, {time, roads:[{id, priname, subname,
     * direct, status, points:[[lat, lng]...]}]}. GET textxxx?time=...: the status of every road
     * at that time, {time, roads:[{id, status}]}. GET RoadDetail?roadname&subname&direction: an HTML
     * page of that road's status. The id is priname + subname + direct.
     */
    private static void serveRoad(Store store, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        String html = null;
        int code = 200;
        synchronized (store) {
            if ("RoadNet".equals(name) && "POST".equals(exchange.getRequestMethod())) {
                readAll(exchange.getRequestBody());
                reply.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                reply.add("roads", roads(store, true));
            } else if ("textxxx".equals(name) && query.containsKey("time")) {
                reply.addProperty("time", query.get("time"));
                reply.add("roads", roads(store, false));
            } else if ("RoadDetail".equals(name)) {
                html = detailPage(store, query);
                code = html == null ? 404 : 200;
            } else {
                code = 404;
            }
        }
        byte[] data = (code != 200 ? "not found" : html != null ? html : reply.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", html != null
                ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
        exchange.close();
    }

    /** GET RoadDetail?roadname&subname&direction: a page with the road's current status. */
    private static String detailPage(Store store, Map<String, String> query) {
        for (JsonElement e : store.list("roadNet")) {
            JsonObject r = e.getAsJsonObject();
            if (Store.str(r, "priname").equals(query.get("roadname"))
                    && Store.str(r, "subname").equals(query.get("subname"))
                    && Store.str(r, "direct").equals(query.get("direction"))) {
                String[] names = {"未知", "畅通", "缓行", "拥堵"};
                int status = (int) num(Store.str(r, "status"));
                return "<html><head><meta charset=\"utf-8\"></head><body><h3>"
                        + Store.str(r, "priname") + " " + Store.str(r, "subname") + "</h3><p>"
                        + Store.str(r, "direct") + "：" + names[status >= 0 && status < 4 ? status : 0]
                        + "</p></body></html>";
            }
        }
        return null;
    }

    private static JsonArray roads(Store store, boolean withPoints) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("roadNet")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(r, "priname") + Store.str(r, "subname") + Store.str(r, "direct"));
            item.addProperty("status", (int) num(Store.str(r, "status")));
            if (withPoints) {
                for (String key : new String[] {"priname", "subname", "direct"}) {
                    item.addProperty(key, Store.str(r, key));
                }
                item.add("points", r.get("points").deepCopy());
            }
            list.add(item);
        }
        return list;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<String, String>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException e) {
                    out.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return out;
    }

    private static void readAll(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        while (in.read(buf) > 0) {
            // the form body (parms) selects nothing: there is one road net
        }
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
