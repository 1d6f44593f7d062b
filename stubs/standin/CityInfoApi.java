package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Request types of the city information screens (seed cityinfo.json):
 * subway 275 all lines, 276 a line's stations, 277 a station by name or id, 278 a station's exits,
 * 279 the lines through a station, 280 stations by name; 4097 hotlines; school 1000000 districts,
 * 1000001 schools of a district and type, 1000002 a school's result; tips 77774 columns,
 * 77773 a column's tips paged, 77772 one tip; flights 65538 cities, 4098 a city's departures or
 * arrivals, 65537 flights by number.
 */
final class CityInfoApi {

    private static final String[] SITE_FIELDS = {"id", "siteName", "siteDetailName", "siteAddress",
        "latitude", "longitude", "isSendticket", "isRecharge", "isCashMachine", "isToilet"};
    private static final String[] FLIGHT_FIELDS = {"hangbanhao", "hangkonggongsi", "shifazhan",
        "mudizhan", "jihuaqifei", "biangengqifei", "shijiqifei", "jihuajiangluo",
        "biangenjiangluo", "shijijiangluo", "zhuangtai"};

    private CityInfoApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("cityinfo.json");
        server.on("subway/queryAllSubwayLine.action", CityInfoApi::allLines);
        server.on("subway/querySubwayLineById.action", CityInfoApi::lineById);
        server.on("subway/querySubwaySiteById.action", CityInfoApi::siteById);
        server.on("subway/querySubwayExportById.action", CityInfoApi::exits);
        server.on("subway/queryAllSubwayLineBySiteid.action", CityInfoApi::linesBySite);
        server.on("subway/querySubwaySiteByName.action", CityInfoApi::sitesByName);
        server.on("commonPhone/queryCommonPhone.action", CityInfoApi::hotlines);
        server.on("school/districts.action", CityInfoApi::districts);
        server.on("school/schools.action", CityInfoApi::schools);
        server.on("school/queryDetailBySchoolId.action", CityInfoApi::schoolDetail);
        server.on("city/tip/queryColumn.action", CityInfoApi::tipColumns);
        server.on("city/tip/queryTip.action", CityInfoApi::tips);
        server.on("city/tip/queryTipDetail.action", CityInfoApi::tipDetail);
        server.on("city/flight/queryCity.action", CityInfoApi::flightCities);
        server.on("city/flight/queryLeftArrive.action", CityInfoApi::leftArrive);
        server.on("city/flight/query.action", CityInfoApi::flightsByNumber);
    }

    // ---------------------------------------------------------------- subway

    /** 275: every line in the store's order. */
    static JsonObject allLines(ApiRequest req) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : req.store().list("subwayLines")) {
            JsonObject line = e.getAsJsonObject().deepCopy();
            line.remove("color");
            lines.add(line);
        }
        JsonObject body = new JsonObject();
        body.add("allSubwayLine", lines);
        return body;
    }

    /** 276 {id}: the line's name and its stations in order; an unknown line fails. */
    static JsonObject lineById(ApiRequest req) {
        JsonObject line = line(req, req.param("id"));
        if (line == null) {
            throw new BackendServer.Failure("1", "没有该线路");
        }
        return lineWithSites(req, line);
    }

    /**
     * 277 {id, siteName, longitude, latitude}: the station with the id, else the one with the name;
     * a station the store lacks comes back with empty fields (the app then says there is no data).
     */
    static JsonObject siteById(ApiRequest req) {
        JsonObject site = site(req, req.param("id"), req.param("siteName"));
        if (site == null) {
            JsonObject empty = new JsonObject();
            for (String f : SITE_FIELDS) {
                empty.addProperty(f, "");
            }
            empty.addProperty("isTransit", "0");
            empty.addProperty("siteOrder", "0");
            return empty;
        }
        return siteView(site, "");
    }

    /** 278 {id}: the station's exits. */
    static JsonObject exits(ApiRequest req) {
        JsonObject site = site(req, req.param("id"), "");
        if (site == null) {
            throw new BackendServer.Failure("1", "没有该站点");
        }
        JsonObject body = new JsonObject();
        body.add("subwayExportEntityList", site.has("exits")
                ? site.getAsJsonArray("exits").deepCopy() : new JsonArray());
        return body;
    }

    /** 279 {id, siteName, ...}: each line through the station, with its stations in order. */
    static JsonObject linesBySite(ApiRequest req) {
        JsonObject site = site(req, req.param("id"), req.param("siteName"));
        if (site == null) {
            throw new BackendServer.Failure("1", "没有该站点");
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : req.store().list("subwayLines")) {
            JsonObject line = e.getAsJsonObject();
            if (order(site, Store.str(line, "id")) != null) {
                result.add(lineWithSites(req, line));
            }
        }
        JsonObject body = new JsonObject();
        body.add("resSubwayLineEntityList", result);
        return body;
    }

    /** 280 {siteName}: the stations whose name contains the text (none for an empty text). */
    static JsonObject sitesByName(ApiRequest req) {
        String name = req.param("siteName").trim();
        JsonArray result = new JsonArray();
        if (!name.isEmpty()) {
            for (JsonElement e : req.store().list("subwaySites")) {
                JsonObject site = e.getAsJsonObject();
                if (Store.str(site, "siteName").contains(name)) {
                    result.add(siteView(site, ""));
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("subwaySiteEntityList", result);
        return body;
    }

    private static JsonObject line(ApiRequest req, String id) {
        for (JsonElement e : req.store().list("subwayLines")) {
            if (id.equals(Store.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The station with the id, else (when name is not empty) the one with exactly that name. */
    private static JsonObject site(ApiRequest req, String id, String name) {
        for (JsonElement e : req.store().list("subwaySites")) {
            JsonObject s = e.getAsJsonObject();
            if (!id.isEmpty() && id.equals(Store.str(s, "id"))) {
                return s;
            }
        }
        for (JsonElement e : req.store().list("subwaySites")) {
            JsonObject s = e.getAsJsonObject();
            if (!name.isEmpty() && name.equals(Store.str(s, "siteName"))) {
                return s;
            }
        }
        return null;
    }

    /** The station's order on the line, null when the line does not pass it. */
    private static Integer order(JsonObject site, String lineId) {
        if (!site.has("lines")) {
            return null;
        }
        for (JsonElement e : site.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            if (lineId.equals(Store.str(l, "lineId"))) {
                return num(Store.str(l, "order"));
            }
        }
        return null;
    }

    /** {lineName, subwaySiteList}: the line's stations sorted by their order on it. */
    private static JsonObject lineWithSites(ApiRequest req, JsonObject line) {
        final String lineId = Store.str(line, "id");
        List<JsonObject> sites = new ArrayList<JsonObject>();
        for (JsonElement e : req.store().list("subwaySites")) {
            if (order(e.getAsJsonObject(), lineId) != null) {
                sites.add(e.getAsJsonObject());
            }
        }
        Collections.sort(sites, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(order(a, lineId), order(b, lineId));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject s : sites) {
            list.add(siteView(s, lineId));
        }
        JsonObject body = new JsonObject();
        body.addProperty("lineName", Store.str(line, "lineName"));
        body.add("subwaySiteList", list);
        return body;
    }

    /** A station as the app reads it; isTransit "1" when more than one line passes it. */
    private static JsonObject siteView(JsonObject site, String lineId) {
        JsonObject v = new JsonObject();
        for (String f : SITE_FIELDS) {
            v.addProperty(f, Store.str(site, f));
        }
        int lines = site.has("lines") ? site.getAsJsonArray("lines").size() : 0;
        v.addProperty("isTransit", lines > 1 ? "1" : "0");
        Integer order = order(site, lineId);
        if (order == null && lines > 0) {
            order = num(Store.str(site.getAsJsonArray("lines").get(0).getAsJsonObject(), "order"));
        }
        v.addProperty("siteOrder", String.valueOf(order == null ? 0 : order));
        return v;
    }

    // ---------------------------------------------------------------- hotlines

    /** 4097: every hotline, grouped by type (type order, then store order). */
    static JsonObject hotlines(ApiRequest req) {
        List<JsonObject> all = new ArrayList<JsonObject>();
        for (JsonElement e : req.store().list("hotlines")) {
            all.add(e.getAsJsonObject());
        }
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(Store.str(a, "callType")), num(Store.str(b, "callType")));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject h : all) {
            list.add(h.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("allCommonPhone", list);
        return body;
    }

    // ---------------------------------------------------------------- school

    /** 1000000: the districts. */
    static JsonObject districts(ApiRequest req) {
        JsonObject body = new JsonObject();
        body.add("districts", req.store().list("schoolDistricts").deepCopy());
        return body;
    }

    /** 1000001 {districtId, schoolType}: the district's schools of the type; a district is required. */
    static JsonObject schools(ApiRequest req) {
        String district = req.param("districtId");
        String type = req.param("schoolType");
        if (district.isEmpty()) {
            throw new BackendServer.Failure("1", "请选择所在地区");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("schools")) {
            JsonObject s = e.getAsJsonObject();
            if (district.equals(Store.str(s, "districtId")) && type.equals(Store.str(s, "schoolType"))) {
                JsonObject item = new JsonObject();
                item.addProperty("schoolId", Store.str(s, "schoolId"));
                item.addProperty("schoolName", Store.str(s, "schoolName"));
                list.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("schools", list);
        return body;
    }

    /** 1000002 {schoolId, districtId, schoolType}: the school's district range and notices. */
    static JsonObject schoolDetail(ApiRequest req) {
        for (JsonElement e : req.store().list("schools")) {
            JsonObject s = e.getAsJsonObject();
            if (req.param("schoolId").equals(Store.str(s, "schoolId"))
                    && req.param("districtId").equals(Store.str(s, "districtId"))
                    && req.param("schoolType").equals(Store.str(s, "schoolType"))) {
                JsonObject body = new JsonObject();
                body.addProperty("detail", Store.str(s, "detail"));
                body.addProperty("publication", Store.str(s, "publication"));
                return body;
            }
        }
        throw new BackendServer.Failure("1", "没有该学校的学区信息");
    }

    // ---------------------------------------------------------------- tips

    /** 77774: the tip columns by ordernum. */
    static JsonObject tipColumns(ApiRequest req) {
        List<JsonObject> cols = new ArrayList<JsonObject>();
        for (JsonElement e : req.store().list("tipColumns")) {
            cols.add(e.getAsJsonObject());
        }
        Collections.sort(cols, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(Store.str(a, "ordernum")), num(Store.str(b, "ordernum")));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject c : cols) {
            list.add(c.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("cols", list);
        return body;
    }

    /**
     * 77773 {tiptype ("" = all), page (from 1), count}: the column's tips, newest first, one page.
     * data_type_cache is 2 (replace the list) for page 1 and 0 (append) for later pages.
     */
    static JsonObject tips(ApiRequest req) {
        String type = req.param("tiptype");
        int page = Math.max(1, num(req.param("page")));
        int count = num(req.param("count"));
        if (count <= 0) {
            count = 10;
        }
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : req.store().list("tips")) {
            JsonObject t = e.getAsJsonObject();
            if (type.isEmpty() || type.equals(Store.str(t, "tiptype"))) {
                found.add(t);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.str(b, "tiptime").compareTo(Store.str(a, "tiptime"));
            }
        });
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(found.get(i), "id"));
            item.addProperty("tiptime", Store.str(found.get(i), "tiptime"));
            item.addProperty("tiptitle", Store.str(found.get(i), "tiptitle"));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("data_type_cache", page == 1 ? 2 : 0);
        body.add("tips", list);
        return body;
    }

    /** 77772 {id}: one tip. */
    static JsonObject tipDetail(ApiRequest req) {
        for (JsonElement e : req.store().list("tips")) {
            JsonObject t = e.getAsJsonObject();
            if (req.param("id").equals(Store.str(t, "id"))) {
                JsonObject body = new JsonObject();
                body.addProperty("tiptitle", Store.str(t, "tiptitle"));
                body.addProperty("tiptime", Store.str(t, "tiptime"));
                body.addProperty("tipcon", Store.str(t, "tipcon"));
                return body;
            }
        }
        throw new BackendServer.Failure("1", "该提示不存在");
    }

    // ---------------------------------------------------------------- flights

    /** 65538: the cities with flight information. */
    static JsonObject flightCities(ApiRequest req) {
        JsonObject body = new JsonObject();
        body.add("citys", req.store().list("flightCities").deepCopy());
        return body;
    }

    /** 4098 {cityCode, type}: type 0 the city's departures, 1 its arrivals; an unknown city fails. */
    static JsonObject leftArrive(ApiRequest req) {
        String city = req.param("cityCode");
        boolean known = false;
        for (JsonElement e : req.store().list("flightCities")) {
            known |= city.equals(Store.str(e.getAsJsonObject(), "cityCode"));
        }
        if (!known) {
            throw new BackendServer.Failure("1", "没有该城市的航班信息");
        }
        String key = "1".equals(req.param("type")) ? "to" : "from";
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("flights")) {
            if (city.equals(Store.str(e.getAsJsonObject(), key))) {
                list.add(flightView(e.getAsJsonObject()));
            }
        }
        JsonObject body = new JsonObject();
        body.add("flights", list);
        return body;
    }

    /** 65537 {hangbanhao}: the flights whose number contains the text (any case). */
    static JsonObject flightsByNumber(ApiRequest req) {
        String no = req.param("hangbanhao").trim().toUpperCase();
        if (no.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入航班号");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("flights")) {
            if (Store.str(e.getAsJsonObject(), "hangbanhao").toUpperCase().contains(no)) {
                list.add(flightView(e.getAsJsonObject()));
            }
        }
        JsonObject body = new JsonObject();
        body.add("flights", list);
        return body;
    }

    private static JsonObject flightView(JsonObject f) {
        JsonObject v = new JsonObject();
        for (String k : FLIGHT_FIELDS) {
            v.addProperty(k, Store.str(f, k));
        }
        return v;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
