/*
 * Registers handlers on the BackendServer that answer neighbourhood queries and manage a family's
 * weather-station bindings, all read from or written to lists in the shared store. The
 * neighbourhood handlers find the record whose communityId matches the request, or filter
 * communityWorkers by community and kind, and they answer with copies, so changing a response
 * leaves the store unchanged. Publications are ordered newest first by comparing their date
 * strings as text. Each weather handler first resolves the caller's family through
 * FamilyApi.family and then works on the weatherBindings list directly. bindWeather appends a
 * binding, modifyWeather edits one in place and unbindWeather removes one by identity. Binding or
 * modifying needs a known station, and boundElsewhere keeps a family from holding the same station
 * twice. Readings come from a copy of the station's history, sorted by parsed queryTime, where a
 * time that cannot be parsed counts as 0.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Request types of the neighbourhood services and the home weather station (community.json seed).
 *
 * Neighbourhood (old community), by communityId: 26 service centre with its publications, 27 police
 * station with its officers, 28 property company, 29 social workers, 30 volunteers.
 *
 * Weather station: "weatherStations" are the stations the weather service knows (device number
 * blogAccount, current weather, readings history); "weatherBindings" hold which family bound which
 * station under which name. 288 the family's stations with their latest readings, 289 one binding's
 * readings, 290 a station's last 24 hours, 65 bandingType 4 binds, 296 renames/changes, 293 unbinds.
 * An unknown device number fails with status 10003.
 */
final class CommunityApi {

    private static final String WEATHER = "4";
    private static final String NO_STATION = "10003";

    private CommunityApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("community.json");
        server.on("community/service.action", CommunityApi::service);
        server.on("community/station.action", CommunityApi::station);
        server.on("community/property.action", CommunityApi::property);
        server.on("community/social.action", CommunityApi::socials);
        server.on("community/volunteer.action", CommunityApi::volunteers);
        // 65 is shared with the water and gas bindings of FamilyApi; type 4 is the weather station.
        server.on("home/addBandBiz.action", req -> WEATHER.equals(req.param("bandingType"))
                ? bindWeather(req) : FamilyApi.bind(req));
        server.on("home/queryAllWeather.action", CommunityApi::weatherList);
        server.on("home/queryHomeWeather.action", CommunityApi::weatherReadings);
        server.on("home/queryWeatherMes.action", CommunityApi::weatherHistory);
        server.on("home/deleteWeatherBiz.action", CommunityApi::unbindWeather);
        server.on("home/modifyHomeWeather.action", CommunityApi::modifyWeather);
    }

    // ---------------------------------------------------------------- neighbourhood

    /** The record of the asked community in the named list; fails when none. */
    private static JsonObject ofCommunity(ApiRequest req, String list) {
        String communityId = req.param("communityId");
        if (communityId.isEmpty()) {
            throw new BackendServer.Failure("1", "小区编号不能为空");
        }
        for (JsonElement e : req.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (communityId.equals(Store.str(o, "communityId"))) {
                return o;
            }
        }
        throw new BackendServer.Failure("1", "暂无该小区的信息");
    }

    /** 26 {communityId}: the service centre, its publications newest first. */
    static JsonObject service(ApiRequest req) {
        JsonObject body = ofCommunity(req, "communityServices").deepCopy();
        body.remove("communityId");
        List<JsonObject> pubs = objects(body.get("publications"));
        Collections.sort(pubs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.str(b, "date").compareTo(Store.str(a, "date"));
            }
        });
        JsonArray sorted = new JsonArray();
        for (JsonObject p : pubs) {
            sorted.add(p);
        }
        body.add("publications", sorted);
        return body;
    }

    /** 27 {communityId}: the police station and its officers. */
    static JsonObject station(ApiRequest req) {
        JsonObject body = ofCommunity(req, "communityStations").deepCopy();
        body.remove("communityId");
        if (!body.has("polices")) {
            body.add("polices", new JsonArray());
        }
        return body;
    }

    /** 28 {communityId}: the property company. */
    static JsonObject property(ApiRequest req) {
        JsonObject body = ofCommunity(req, "communityProperties").deepCopy();
        body.remove("communityId");
        return body;
    }

    /** 29 {communityId}: the community's social workers. */
    static JsonObject socials(ApiRequest req) {
        return workers(req, "social", "socials");
    }

    /** 30 {communityId}: the community's volunteers. */
    static JsonObject volunteers(ApiRequest req) {
        return workers(req, "volunteer", "volunteers");
    }

    private static JsonObject workers(ApiRequest req, String kind, String key) {
        String communityId = req.param("communityId");
        if (communityId.isEmpty()) {
            throw new BackendServer.Failure("1", "小区编号不能为空");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("communityWorkers")) {
            JsonObject w = e.getAsJsonObject();
            if (communityId.equals(Store.str(w, "communityId")) && kind.equals(Store.str(w, "kind"))) {
                JsonObject item = new JsonObject();
                for (String f : new String[] {"name", "id", "contact", "weekdays", "workAddr"}) {
                    item.addProperty(f, Store.str(w, f));
                }
                list.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add(key, list);
        return body;
    }

    // ---------------------------------------------------------------- weather station

    private static JsonObject weatherStation(ApiRequest req, String account) {
        for (JsonElement e : req.store().list("weatherStations")) {
            JsonObject s = e.getAsJsonObject();
            if (account.equals(Store.str(s, "blogAccount"))) {
                return s;
            }
        }
        return null;
    }

    /** The binding with the id, if it belongs to the user's family; fails otherwise. */
    private static JsonObject ownBinding(ApiRequest req, String id) {
        String familyId = Store.str(FamilyApi.family(req), "familyId");
        for (JsonElement e : req.store().list("weatherBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (id.equals(Store.str(b, "id")) && familyId.equals(Store.str(b, "familyId"))) {
                return b;
            }
        }
        throw new BackendServer.Failure("1", "没有该气象站");
    }

    /** A binding with the station's readings: the latest history row and the current weather. */
    private static JsonObject account(ApiRequest req, JsonObject binding) {
        JsonObject a = new JsonObject();
        a.addProperty("id", Store.str(binding, "id"));
        a.addProperty("blogAccount", Store.str(binding, "blogAccount"));
        a.addProperty("homeName", Store.str(binding, "homeName"));
        JsonObject station = weatherStation(req, Store.str(binding, "blogAccount"));
        List<JsonObject> history = sortedHistory(station);
        JsonObject latest = history.isEmpty() ? new JsonObject() : history.get(history.size() - 1);
        for (String f : new String[] {"roomTemperature", "roomHumidity", "outdoorTemperature",
                "outdoorHumidity", "outdoorPressure"}) {
            a.addProperty(f, Store.str(latest, f));
        }
        a.addProperty("weatherType", Store.str(station, "weatherType"));
        return a;
    }

    private static List<JsonObject> sortedHistory(JsonObject station) {
        List<JsonObject> rows = objects(station == null ? null : station.get("history"));
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(time(Store.str(a, "queryTime")), time(Store.str(b, "queryTime")));
            }
        });
        return rows;
    }

    /** 288 {familyId}: the family's bound stations with their readings. */
    static JsonObject weatherList(ApiRequest req) {
        String familyId = Store.str(FamilyApi.family(req), "familyId");
        JsonArray homes = new JsonArray();
        for (JsonElement e : req.store().list("weatherBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (familyId.equals(Store.str(b, "familyId"))) {
                homes.add(account(req, b));
            }
        }
        JsonObject body = new JsonObject();
        body.add("homes", homes);
        return body;
    }

    /** 289 {id}: one of the family's stations with its readings. */
    static JsonObject weatherReadings(ApiRequest req) {
        return account(req, ownBinding(req, req.param("id")));
    }

    /** 290 {account}: the station's readings of the 24 hours up to its latest, oldest first. */
    static JsonObject weatherHistory(ApiRequest req) {
        String account = req.param("account");
        String familyId = Store.str(FamilyApi.family(req), "familyId");
        boolean bound = false;
        for (JsonElement e : req.store().list("weatherBindings")) {
            JsonObject b = e.getAsJsonObject();
            bound |= account.equals(Store.str(b, "blogAccount")) && familyId.equals(Store.str(b, "familyId"));
        }
        if (!bound) {
            throw new BackendServer.Failure("1", "该气象站未绑定");
        }
        List<JsonObject> rows = sortedHistory(weatherStation(req, account));
        JsonArray homes = new JsonArray();
        if (!rows.isEmpty()) {
            long last = time(Store.str(rows.get(rows.size() - 1), "queryTime"));
            for (JsonObject r : rows) {
                if (last - time(Store.str(r, "queryTime")) < 24L * 3600 * 1000) {
                    homes.add(r);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("homes", homes);
        return body;
    }

    /** 65 {familyId, bandingType 4, bandingAccount, orgName}: binds a known station to the family. */
    static JsonObject bindWeather(ApiRequest req) {
        String familyId = Store.str(FamilyApi.family(req), "familyId");
        String account = req.param("bandingAccount").trim();
        String name = req.param("orgName").trim();
        if (account.isEmpty() || name.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入设备号和昵称");
        }
        if (weatherStation(req, account) == null) {
            throw new BackendServer.Failure(NO_STATION, "此设备号不存在");
        }
        if (boundElsewhere(req, familyId, account, "")) {
            throw new BackendServer.Failure("1", "该设备已添加");
        }
        int next = 1;
        for (JsonElement e : req.store().list("weatherBindings")) {
            String id = Store.str(e.getAsJsonObject(), "id");
            try {
                next = Math.max(next, Integer.parseInt(id.substring(2)) + 1);
            } catch (RuntimeException ignored) {
                // ids not of the WB<n> form do not count
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", "WB" + next);
        b.addProperty("familyId", familyId);
        b.addProperty("blogAccount", account);
        b.addProperty("homeName", name);
        req.store().list("weatherBindings").add(b);
        req.setMessage("绑定成功");
        JsonObject body = new JsonObject();
        body.addProperty("id", Store.str(b, "id"));
        return body;
    }

    /** 296 {id, blogAccount, stationName}: changes the station or the name of a binding. */
    static JsonObject modifyWeather(ApiRequest req) {
        JsonObject b = ownBinding(req, req.param("id"));
        String account = req.param("blogAccount").trim();
        String name = req.param("stationName").trim();
        if (account.isEmpty() || name.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入设备号和昵称");
        }
        if (weatherStation(req, account) == null) {
            throw new BackendServer.Failure(NO_STATION, "此设备号不存在");
        }
        if (boundElsewhere(req, Store.str(b, "familyId"), account, Store.str(b, "id"))) {
            throw new BackendServer.Failure("1", "该设备已添加");
        }
        b.addProperty("blogAccount", account);
        b.addProperty("homeName", name);
        req.setMessage("修改成功");
        return new JsonObject();
    }

    /** 293 {id}: removes one of the family's stations. */
    static JsonObject unbindWeather(ApiRequest req) {
        JsonObject b = ownBinding(req, req.param("id"));
        for (Iterator<JsonElement> it = req.store().list("weatherBindings").iterator(); it.hasNext();) {
            if (it.next().getAsJsonObject() == b) {
                it.remove();
            }
        }
        req.setMessage("取消绑定成功");
        return new JsonObject();
    }

    /** Whether the family has the station under another binding than exceptId. */
    private static boolean boundElsewhere(ApiRequest req, String familyId, String account, String exceptId) {
        for (JsonElement e : req.store().list("weatherBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (familyId.equals(Store.str(b, "familyId")) && account.equals(Store.str(b, "blogAccount"))
                    && !exceptId.equals(Store.str(b, "id"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- helpers

    private static List<JsonObject> objects(JsonElement e) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsJsonObject().deepCopy());
            }
        }
        return out;
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
