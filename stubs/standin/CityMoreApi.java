/*
 * Imitates the city backend's hot topics, medicine prices, 24-hour air quality and public welfare
 * photo portal, using data held in the shared Store. register seeds the store from citymore.json
 * and maps each action path to a handler, and those handlers read store lists and build JSON
 * bodies. serveGynj answers the portal paths directly on the HttpExchange and locks the store
 * around each store access. Uploaded images are kept Base64-encoded in "gynjImages", and a seed
 * photo with no upload is served as a generated solid-colour JPEG. serveGynj returns false for any
 * other path that does not end in ".html", and answers 404 for an unknown ".html" path.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Request types of the other city modules (seed citymore.json): 263 hot topics, 264 one topic;
 * medicines 153 the hot ones, 152 by name, 33 a medicine's prices; 310 the air quality of the last
 * 24 hours; and the public welfare photo portal (gynj): POST gynj/createGyPic.action (type 2705,
 * multipart "file") keeps an image and answers {index:1, imageName}, POST gynj/createGyShare.action
 * (2706, form field information=JSON) stores the photo's story and answers {index:3}; GET
 * gynj/home.html lists every photo, gynj/mine.html?userId= the user's own, gynj/photo.html?id= one
 * photo, gynj/img/&lt;imageName&gt; serves the image.
 */
final class CityMoreApi {

    private CityMoreApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("citymore.json");
        server.on("hotspot/queryHotspotList.action", CityMoreApi::hotspots);
        server.on("hotspot/queryHotspotDetail.action", CityMoreApi::hotspot);
        server.on("city/mediprice/queryMediHot.action", CityMoreApi::hotMedicines);
        server.on("city/mediprice/queryMedi.action", CityMoreApi::medicinesByName);
        server.on("city/mediprice/queryMediPrice.action", CityMoreApi::medicinePrices);
        server.on("city/weather/getAqiFor24.action", CityMoreApi::aqi24);
    }

    // ---------------------------------------------------------------- hot topics

    /** 263 {}: every topic, newest first. */
    static JsonObject hotspots(ApiRequest req) {
        List<JsonObject> items = sorted(req.store().list("hotspots"), "time");
        JsonArray list = new JsonArray();
        for (JsonObject h : items) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(h, "id"));
            item.addProperty("title", Store.str(h, "title"));
            item.addProperty("time", Store.str(h, "time"));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("hotspotList", list);
        return body;
    }

    /** 264 {id}: the topic with its content; an unknown id fails. */
    static JsonObject hotspot(ApiRequest req) {
        JsonObject h = find(req.store().list("hotspots"), "id", req.param("id"));
        if (h == null) {
            throw new BackendServer.Failure("1", "该热点不存在");
        }
        return h.deepCopy();
    }

    // ---------------------------------------------------------------- medicines

    /** 153 {}: the medicines marked hot. */
    static JsonObject hotMedicines(ApiRequest req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("medicines")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has("hot") && m.get("hot").getAsBoolean()) {
                list.add(medicine(m));
            }
        }
        return mediList(list);
    }

    /** 152 {mediName}: the medicines whose name contains the text; an empty text fails. */
    static JsonObject medicinesByName(ApiRequest req) {
        String name = req.param("mediName").trim();
        if (name.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入药品名称");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("medicines")) {
            JsonObject m = e.getAsJsonObject();
            if (Store.str(m, "mediName").contains(name)) {
                list.add(medicine(m));
            }
        }
        return mediList(list);
    }

    /** 33 {mediId}: the medicine's name and its prices; an unknown id fails. */
    static JsonObject medicinePrices(ApiRequest req) {
        JsonObject m = find(req.store().list("medicines"), "id", req.param("mediId"));
        if (m == null) {
            throw new BackendServer.Failure("1", "该药品不存在");
        }
        JsonObject body = new JsonObject();
        body.addProperty("mediName", Store.str(m, "mediName"));
        body.add("priceList", m.has("prices") ? m.getAsJsonArray("prices").deepCopy() : new JsonArray());
        return body;
    }

    private static JsonObject medicine(JsonObject m) {
        JsonObject item = new JsonObject();
        for (String key : new String[] {"id", "mediName", "spec", "medicareType"}) {
            item.addProperty(key, Store.str(m, key));
        }
        return item;
    }

    private static JsonObject mediList(JsonArray list) {
        JsonObject body = new JsonObject();
        body.add("mediList", list);
        return body;
    }

    // ---------------------------------------------------------------- air quality

    /** 310 {}: the hourly values of the 24 hours up to the newest one, newest first. */
    static JsonObject aqi24(ApiRequest req) {
        List<JsonObject> hours = sorted(req.store().list("aqiHours"), "time");
        JsonArray list = new JsonArray();
        if (!hours.isEmpty()) {
            long newest = time(Store.str(hours.get(0), "time"));
            for (JsonObject h : hours) {
                if (newest - time(Store.str(h, "time")) < 24L * 3600 * 1000) {
                    list.add(h.deepCopy());
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("aqiList", list);
        return body;
    }

    // ---------------------------------------------------------------- photo portal

    /** Serves the gynj/ paths; false when the path is not one of them. */
    static boolean serveGynj(BackendServer server, HttpExchange exchange, String path) throws IOException {
        Store store = server.store();
        String query = exchange.getRequestURI().getRawQuery();
        if (path.equals("gynj/createGyPic.action")) {
            byte[] image = Multipart.parts(exchange).get("file");
            JsonObject reply = new JsonObject();
            if (image == null || image.length == 0) {
                reply.addProperty("index", 2);
            } else {
                synchronized (store) {
                    String name = "gy_" + (store.list("gynjImages").size() + 1) + "_" + System.currentTimeMillis() + ".jpg";
                    JsonObject img = new JsonObject();
                    img.addProperty("imageName", name);
                    img.addProperty("data", Base64.getEncoder().encodeToString(image));
                    store.list("gynjImages").add(img);
                    reply.addProperty("index", 1);
                    reply.addProperty("imageName", name);
                }
            }
            BackendServer.send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("gynj/createGyShare.action")) {
            String info = param(new String(Multipart.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), "information");
            JsonObject reply = new JsonObject();
            synchronized (store) {
                reply.addProperty("index", storePhoto(store, info) ? 3 : 4);
            }
            BackendServer.send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.startsWith("gynj/img/")) {
            byte[] data;
            synchronized (store) {
                data = image(store, path.substring("gynj/img/".length()));
            }
            BackendServer.send(exchange, data == null ? 404 : 200, data == null ? "text/plain" : "image/jpeg",
                    data == null ? "no image".getBytes(StandardCharsets.UTF_8) : data);
            return true;
        }
        String html = null;
        synchronized (store) {
            if (path.equals("gynj/home.html")) {
                html = photoList(store, "光影南京", null);
            } else if (path.equals("gynj/mine.html")) {
                html = photoList(store, "我的摄影", param(query, "userId"));
            } else if (path.equals("gynj/photo.html")) {
                JsonObject p = find(store.list("gynjPhotos"), "id", param(query, "id"));
                html = p == null ? null : page(Store.str(p, "docTitle"), photo(p, false));
            }
        }
        if (!path.endsWith(".html")) {
            return false;
        }
        BackendServer.send(exchange, html == null ? 404 : 200, "text/html;charset=UTF-8",
                (html == null ? "<html><body>没有此作品</body></html>" : html).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Stores an uploaded story: needs a title, an address and an image the server holds. */
    private static boolean storePhoto(Store store, String info) {
        JsonObject in;
        try {
            in = JsonParser.parseString(info == null ? "" : info).getAsJsonObject();
        } catch (RuntimeException e) {
            return false;
        }
        if (Store.str(in, "docTitle").trim().isEmpty() || Store.str(in, "address").trim().isEmpty()
                || find(store.list("gynjImages"), "imageName", Store.str(in, "imageName")) == null) {
            return false;
        }
        JsonObject photo = new JsonObject();
        photo.addProperty("id", String.valueOf(store.list("gynjPhotos").size() + 1));
        for (String key : new String[] {"userName", "trueName", "mobile", "docTitle", "description", "address", "imageName"}) {
            photo.addProperty(key, Store.str(in, key));
        }
        photo.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.list("gynjPhotos").add(photo);
        return true;
    }

    private static String photoList(Store store, String title, String userId) {
        StringBuilder html = new StringBuilder();
        int n = 0;
        for (JsonObject p : sorted(store.list("gynjPhotos"), "time")) {
            if (userId == null || userId.equals(Store.str(p, "userName"))) {
                html.append(photo(p, true));
                n++;
            }
        }
        if (n == 0) {
            html.append("<p class=\"empty\">还没有作品</p>");
        }
        return page(title, html.toString());
    }

    private static String photo(JsonObject p, boolean link) {
        String t = esc(Store.str(p, "docTitle"));
        return "<div class=\"photo\"><img src=\"img/" + esc(Store.str(p, "imageName")) + "\" width=\"100%\"/>"
                + "<h3>" + (link ? "<a href=\"photo.html?id=" + esc(Store.str(p, "id")) + "&type=list\">" + t + "</a>" : t)
                + "</h3><p>" + esc(Store.str(p, "description")) + "</p><p>" + esc(Store.str(p, "address"))
                + " · " + esc(Store.str(p, "trueName")) + " · " + esc(Store.str(p, "time")) + "</p></div>\n";
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>\n<h1>" + esc(title) + "</h1>\n" + content + "</body></html>";
    }

    /** The uploaded image, or a generated picture for a seed photo that names no upload. */
    private static byte[] image(Store store, String name) throws IOException {
        JsonObject img = find(store.list("gynjImages"), "imageName", name);
        if (img != null) {
            return Base64.getDecoder().decode(Store.str(img, "data"));
        }
        if (find(store.list("gynjPhotos"), "imageName", name) == null) {
            return null;
        }
        BufferedImage bi = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(new Color(0x5B8DB8));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(bi, "jpg", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> sorted(JsonArray array, final String key) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            items.add(e.getAsJsonObject());
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.str(b, key).compareTo(Store.str(a, key));
            }
        });
        return items;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(Store.str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
