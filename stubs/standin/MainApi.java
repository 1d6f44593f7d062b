package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request types of the main screen: 2623 module list, 308 server config, 65539 weather, 2939 user
 * settings (the module order). Seed data: main.json (modules, configs, weather).
 */
final class MainApi {

    /** The setting key under which 2939 stores the module order ("key=index|..."). */
    static final String MODULE_SORT = "MOUDLE_SORT";

    /** The module fields a 2623 reply carries (CityModuleEntity). */
    private static final String[] MODULE_FIELDS = {"KEY", "VALUE", "MOUDLETYPE", "MOUDLEURL",
        "MOUDLEPIC", "CLASSID", "MODULEID", "NEEDGUIDE", "NEEDTIP", "TIPDETAIL", "NEEDSHARE",
        "SHAREDETAIL"};

    private MainApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("main.json");
        addPictures(server.store());
        server.on("user/queryMenuList.action", MainApi::queryMenuList);
        server.on("config/queryConfig.action", MainApi::queryConfig);
        server.on("city/weather/queryWeaAndAqi2.action", MainApi::queryWeather);
        server.on("setting/setUserSettings.action", MainApi::setUserSettings);
    }

    /**
     * 2623 {}: every module, in the order the user saved through 2939 (modules the order does not
     * name follow in seed order). Paths become absolute URLs on this server.
     */
    static JsonObject queryMenuList(ApiRequest req) {
        List<JsonObject> modules = new ArrayList<JsonObject>();
        for (JsonElement e : req.store().list("modules")) {
            modules.add(e.getAsJsonObject());
        }
        String order = Store.str(userSettings(req.store(), req.userId()), MODULE_SORT);
        if (!order.isEmpty()) {
            final Map<String, Integer> positions = parseOrder(order);
            // stable: modules with equal rank keep their seed order
            Collections.sort(modules, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(rank(positions, a), rank(positions, b));
                }
            });
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : modules) {
            JsonObject item = new JsonObject();
            for (String key : MODULE_FIELDS) {
                item.addProperty(key, Store.str(m, key));
            }
            item.addProperty("MOUDLEURL", absolute(req, Store.str(m, "MOUDLEURL")));
            item.addProperty("MOUDLEPIC", absolute(req, Store.str(m, "MOUDLEPIC")));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("moduleList", list);
        return body;
    }

    /** 308 {}: all config entries as {key, value}; "path" entries become absolute URLs. */
    static JsonObject queryConfig(ApiRequest req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("configs")) {
            JsonObject c = e.getAsJsonObject();
            String value = Store.str(c, "value");
            if ("true".equals(Store.str(c, "path"))) {
                value = absolute(req, value);
            }
            JsonObject item = new JsonObject();
            item.addProperty("key", Store.str(c, "key"));
            item.addProperty("value", value);
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("allConfig", list);
        return body;
    }

    /** 65539 {}: the newest stored forecast (largest forecastTime, "yyyy-MM-dd HH:mm"). */
    static JsonObject queryWeather(ApiRequest req) {
        JsonObject latest = null;
        for (JsonElement e : req.store().list("weather")) {
            JsonObject w = e.getAsJsonObject();
            if (latest == null
                    || Store.str(w, "forecastTime").compareTo(Store.str(latest, "forecastTime")) > 0) {
                latest = w;
            }
        }
        if (latest == null) {
            throw new BackendServer.Failure("1", "暂无天气信息");
        }
        return latest.deepCopy();
    }

    /**
     * 2939 {key, value}: stores one setting of the current user (header.userId). For MOUDLE_SORT
     * the value is "key=index|..." and must parse.
     */
    static JsonObject setUserSettings(ApiRequest req) {
        String userId = req.userId();
        if (userId.isEmpty()) {
            throw new BackendServer.Failure("2", "用户未登录");
        }
        String key = req.param("key");
        if (key.isEmpty()) {
            throw new BackendServer.Failure("1", "key 不能为空");
        }
        String value = req.param("value");
        if (MODULE_SORT.equals(key)) {
            parseOrder(value);
        }
        JsonObject all = req.store().object("userSettings");
        JsonObject mine = userSettings(req.store(), userId);
        mine.addProperty(key, value);
        all.add(userId, mine);
        req.setMessage("保存成功");
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.addProperty("value", value);
        return body;
    }

    /** The stored settings of a user; an empty object (not stored) when there are none. */
    private static JsonObject userSettings(Store store, String userId) {
        JsonElement e = store.object("userSettings").get(userId);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** "a=0|b=1|" to {a:0, b:1}; a malformed item is a failure reply. */
    static Map<String, Integer> parseOrder(String order) {
        Map<String, Integer> positions = new HashMap<String, Integer>();
        for (String item : order.split("\\|")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            int eq = item.indexOf('=');
            if (eq <= 0) {
                throw new BackendServer.Failure("1", "排序格式错误：" + item);
            }
            try {
                positions.put(item.substring(0, eq).trim(),
                        Integer.valueOf(item.substring(eq + 1).trim()));
            } catch (NumberFormatException e) {
                throw new BackendServer.Failure("1", "排序格式错误：" + item);
            }
        }
        return positions;
    }

    private static int rank(Map<String, Integer> positions, JsonObject module) {
        Integer p = positions.get(Store.str(module, "KEY"));
        return p == null ? Integer.MAX_VALUE : p;
    }

    /** A path on this server ("pic/x.png") as the URL the client fetches; URLs stay as they are. */
    private static String absolute(ApiRequest req, String path) {
        if (path.isEmpty() || path.startsWith("http") || req.baseUrl().isEmpty()) {
            return path;
        }
        return req.baseUrl() + "znmh_FEP/" + path;
    }

    /**
     * Serves the module icons and the config pictures (entries with a colour) as generated PNGs:
     * adds them to the store's picture list under MODULEID "main".
     */
    private static void addPictures(Store store) {
        synchronized (store) {
            JsonArray pictures = store.list("pictures");
            for (JsonElement e : store.list("modules")) {
                JsonObject m = e.getAsJsonObject();
                addPicture(pictures, Store.str(m, "MOUDLEPIC"), Store.str(m, "VALUE"),
                        Store.str(m, "color"), 96, 96);
            }
            for (JsonElement e : store.list("configs")) {
                JsonObject c = e.getAsJsonObject();
                int w = c.has("width") ? c.get("width").getAsInt() : 96;
                int h = c.has("height") ? c.get("height").getAsInt() : 96;
                addPicture(pictures, Store.str(c, "value"), Store.str(c, "key"),
                        Store.str(c, "color"), w, h);
            }
        }
    }

    private static void addPicture(JsonArray pictures, String url, String title, String color,
            int width, int height) {
        if (url.isEmpty() || color.isEmpty() || url.startsWith("http")) {
            return;
        }
        for (JsonElement e : pictures) {
            if (url.equals(Store.str(e.getAsJsonObject(), "PICURL"))) {
                return;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("PICID", "main-" + (pictures.size() + 1));
        p.addProperty("MODULEID", "main");
        p.addProperty("TITLE", title);
        p.addProperty("SORT", "0");
        p.addProperty("PICURL", url);
        p.addProperty("color", color);
        p.addProperty("width", width);
        p.addProperty("height", height);
        pictures.add(p);
    }
}
