/*
 * Imitates the city service requests on top of the shared Store, seeded from cityservice.json: the
 * communication directory, cloud cabinet parcels, identity checks, blood donation records,
 * hospital booking and news article pages. register maps each action path to a handler, and most
 * handlers filter a store list through select, with required rejecting an empty parameter. Errors
 * are thrown as BackendServer.Failure with a status code and a message. SMS codes are written by
 * issueCode into the "smsCodes" object, and bloodRec removes a code once it matches. book lowers
 * the doctor's "leftNum", raises "bookedCount" and appends to "reservations".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Request types of the city services: communication matrix 2626-2630, cloud cabinet 2618, ID check
 * 8885, same-name count 77771, blood donation 1000005-1000007 with the SMS code 503, hospital
 * reservation 2605/2606/2608; GET of a news article page (articles in the store). Seed data:
 * cityservice.json.
 */
final class CityServiceApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CityServiceApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("cityservice.json");
        server.on("city/comunication/getCatalogue.action", CityServiceApi::catalogue);
        server.on("city/comunication/getSiteList.action", CityServiceApi::sites);
        server.on("city/comunication/getPersonList.action", CityServiceApi::persons);
        server.on("city/comunication/getContactList.action", CityServiceApi::contacts);
        server.on("city/comunication/searchPerson.action", CityServiceApi::searchPerson);
        server.on("me/yungui.action", CityServiceApi::parcels);
        server.on("identity/queryIdentity.action", CityServiceApi::queryIdentity);
        server.on("identity/queryName.action", CityServiceApi::queryName);
        server.on("bloodRec/queryBloodBcpEntity.action", CityServiceApi::bloodPoints);
        server.on("bloodRec/queryBloodRecPhone.action", CityServiceApi::bloodRecPhone);
        server.on("bloodRec/queryBloodRec.action", CityServiceApi::bloodRec);
        server.on("user/sendSmsNew.action", CityServiceApi::sendSms);
        server.on("reservation/queryHospitalDoctor.action", CityServiceApi::doctors);
        server.on("reservation/callReservationForYuYue.action", CityServiceApi::book);
        server.on("reservation/callReservationForDoctor.action", CityServiceApi::remind);
    }

    /** 2626 {}: the organisations, each with the number of people at its sites. */
    static JsonObject catalogue(ApiRequest req) {
        JsonArray orgs = new JsonArray();
        for (JsonElement e : req.store().list("commOrgs")) {
            JsonObject org = e.getAsJsonObject();
            int count = 0;
            for (JsonElement s : req.store().list("commSites")) {
                if (Store.str(org, "id").equals(Store.str(s.getAsJsonObject(), "orgId"))) {
                    count += select(req, "commPersons", "siteId",
                            Store.str(s.getAsJsonObject(), "id")).size();
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(org, "id"));
            item.addProperty("name", Store.str(org, "name"));
            item.addProperty("personCount", String.valueOf(count));
            orgs.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("orgs", orgs);
        return body;
    }

    /** 2627 {orgId}: the organisation's sites. */
    static JsonObject sites(ApiRequest req) {
        String orgId = required(req, "orgId");
        JsonArray sites = new JsonArray();
        for (JsonObject s : select(req, "commSites", "orgId", orgId)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(s, "id"));
            item.addProperty("sitename", Store.str(s, "sitename"));
            sites.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("sites", sites);
        return body;
    }

    /** 2628 {siteId}: the people of the site. */
    static JsonObject persons(ApiRequest req) {
        String siteId = required(req, "siteId");
        JsonArray persons = new JsonArray();
        for (JsonObject p : select(req, "commPersons", "siteId", siteId)) {
            persons.add(person(p));
        }
        JsonObject body = new JsonObject();
        body.add("persons", persons);
        return body;
    }

    /** 2630 {key}: the people whose name, position or phone contains the key. */
    static JsonObject searchPerson(ApiRequest req) {
        String key = required(req, "key").trim();
        JsonArray persons = new JsonArray();
        for (JsonElement e : req.store().list("commPersons")) {
            JsonObject p = e.getAsJsonObject();
            if (Store.str(p, "name").contains(key) || Store.str(p, "position").contains(key)
                    || Store.str(p, "phone").contains(key)) {
                persons.add(person(p));
            }
        }
        JsonObject body = new JsonObject();
        body.add("persons", persons);
        return body;
    }

    /** 2629 {personId}: the person's contacts. */
    static JsonObject contacts(ApiRequest req) {
        String personId = required(req, "personId");
        JsonObject person = null;
        for (JsonObject p : select(req, "commPersons", "id", personId)) {
            person = p;
        }
        if (person == null) {
            throw new BackendServer.Failure("1", "人员不存在");
        }
        JsonArray contacts = new JsonArray();
        JsonElement list = person.get("contacts");
        if (list != null && list.isJsonArray()) {
            for (JsonElement c : list.getAsJsonArray()) {
                contacts.add(c.deepCopy());
            }
        }
        JsonObject body = new JsonObject();
        body.add("contacts", contacts);
        return body;
    }

    /** 2618 {phone, citizenno}: parcels waiting in a cabinet for that phone or citizen card. */
    static JsonObject parcels(ApiRequest req) {
        String phone = req.param("phone");
        String card = req.param("citizenno");
        if (phone.isEmpty() && card.isEmpty()) {
            throw new BackendServer.Failure("1", "请先实名登记手机号或市民卡");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("parcels")) {
            JsonObject p = e.getAsJsonObject();
            boolean mine = (!phone.isEmpty() && phone.equals(Store.str(p, "phone")))
                    || (!card.isEmpty() && card.equals(Store.str(p, "citizenno")));
            if (mine && !"true".equals(Store.str(p, "picked"))) {
                JsonObject item = new JsonObject();
                for (String k : new String[] {"qrcode", "terminalname", "terminaladdress",
                        "arrivetime"}) {
                    item.addProperty(k, Store.str(p, k));
                }
                list.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("eboxInfo", list);
        return body;
    }

    /** 8885 {name, idCarNum}: status "0" when a registered resident has this number and name. */
    static JsonObject queryIdentity(ApiRequest req) {
        String name = required(req, "name");
        String id = required(req, "idCarNum").toUpperCase();
        String status = "1";
        for (JsonObject r : select(req, "residents", "idNumber", id)) {
            if (name.equals(Store.str(r, "name"))) {
                status = "0";
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return body;
    }

    /** 77771 {name}: how many registered residents have this name. */
    static JsonObject queryName(ApiRequest req) {
        String name = required(req, "name");
        JsonObject body = new JsonObject();
        body.addProperty("returnCount", String.valueOf(select(req, "residents", "name", name).size()));
        return body;
    }

    /** 1000005 {}: the blood donation points. */
    static JsonObject bloodPoints(ApiRequest req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("bloodPoints")) {
            list.add(e.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("bloodBcpEntityList", list);
        return body;
    }

    /**
     * 1000006 {phone, idnumber, name}: when a donor with this ID number registered this phone, a
     * new SMS code is issued for it (kept in smsCodes); else retStatus 2.
     */
    static JsonObject bloodRecPhone(ApiRequest req) {
        String phone = required(req, "phone");
        JsonObject donor = donor(req);
        if (donor == null || !phone.equals(Store.str(donor, "phone"))) {
            throw new BackendServer.Failure("2", "没有查到该手机号码的献血记录");
        }
        issueCode(req, phone);
        return new JsonObject();
    }

    /** 503 {phone, bindType}: issues a new SMS code for the phone. */
    static JsonObject sendSms(ApiRequest req) {
        String phone = required(req, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Failure("1", "手机号码格式不正确");
        }
        issueCode(req, phone);
        return new JsonObject();
    }

    /**
     * 1000007 {smsIdCode, idnumber, name}: the donor's records when the code is the one last
     * issued for the donor's phone (retStatus 2 otherwise); the code is used up.
     */
    static JsonObject bloodRec(ApiRequest req) {
        JsonObject donor = donor(req);
        if (donor == null) {
            throw new BackendServer.Failure("1", "查询失败");
        }
        String phone = Store.str(donor, "phone");
        JsonObject codes = req.store().object("smsCodes");
        String code = Store.str(codes, phone);
        if (code.isEmpty() || !code.equals(req.param("smsIdCode"))) {
            throw new BackendServer.Failure("2", "验证码失效或错误");
        }
        codes.remove(phone);
        JsonObject body = new JsonObject();
        body.addProperty("Name", Store.str(donor, "name"));
        body.addProperty("Bloodgroup", Store.str(donor, "bloodgroup"));
        body.addProperty("IdentityId", Store.str(donor, "idnumber"));
        JsonElement c = donor.get("collections");
        body.add("Collections", c != null && c.isJsonArray() ? c.deepCopy() : new JsonArray());
        return body;
    }

    /** 2605 {}: the doctors open for booking, with their free numbers. */
    static JsonObject doctors(ApiRequest req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("reservationDoctors")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String k : new String[] {"docId", "hosName", "depName", "docName",
                    "reservedDate", "reservedTime", "leftNum"}) {
                item.addProperty(k, Store.str(d, k));
            }
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("doctorList", list);
        return body;
    }

    /** 2608 {docId, name, idnumber}: books one of the doctor's free numbers. */
    static JsonObject book(ApiRequest req) {
        JsonObject d = doctor(req);
        String name = required(req, "name");
        int left = num(Store.str(d, "leftNum"));
        if (left <= 0) {
            throw new BackendServer.Failure("3", "该医生号源已约满");
        }
        int count = num(Store.str(d, "bookedCount")) + 1;
        d.addProperty("leftNum", left - 1);
        d.addProperty("bookedCount", count);
        String code = String.format("%08d", RANDOM.nextInt(100000000));
        JsonObject booking = new JsonObject();
        booking.addProperty("docId", Store.str(d, "docId"));
        booking.addProperty("name", name);
        booking.addProperty("idnumber", req.param("idnumber"));
        booking.addProperty("verifyCode", code);
        req.store().list("reservations").add(booking);

        JsonObject body = new JsonObject();
        body.addProperty("yuYueCount", String.valueOf(count));
        for (String k : new String[] {"hosName", "depName", "docName", "reservedDate",
                "reservedTime"}) {
            body.addProperty(k, Store.str(d, k));
        }
        body.addProperty("verifyCode", code);
        return body;
    }

    /** 2606 {docId, name, idnumber}: a reminder to book when the doctor has numbers again. */
    static JsonObject remind(ApiRequest req) {
        JsonObject d = doctor(req);
        JsonObject r = new JsonObject();
        r.addProperty("docId", Store.str(d, "docId"));
        r.addProperty("name", required(req, "name"));
        r.addProperty("idnumber", req.param("idnumber"));
        req.store().list("reservationReminders").add(r);
        return new JsonObject();
    }

    /**
     * The HTML of a news article stored under "articles" by its path (e.g. "news/12_34_56.html"):
     * its title in class main_title and its text in class main_content; null when there is none.
     */
    static String articlePage(Store store, String path) {
        JsonObject article;
        synchronized (store) {
            JsonElement e = store.object("articles").get(path);
            if (e == null || !e.isJsonObject()) {
                return null;
            }
            article = e.getAsJsonObject();
        }
        String title = escape(Store.str(article, "title"));
        return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>"
                + "<h1 class=\"main_title\">" + title + "</h1>"
                + "<div class=\"main_content\">" + escape(Store.str(article, "content"))
                + "</div></body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject doctor(ApiRequest req) {
        String docId = required(req, "docId");
        for (JsonObject d : select(req, "reservationDoctors", "docId", docId)) {
            return d;
        }
        throw new BackendServer.Failure("1", "医生不存在");
    }

    private static JsonObject donor(ApiRequest req) {
        String id = req.param("idnumber").toUpperCase();
        for (JsonObject d : select(req, "bloodDonors", "idnumber", id)) {
            return id.isEmpty() ? null : d;
        }
        return null;
    }

    private static void issueCode(ApiRequest req, String phone) {
        req.store().object("smsCodes").addProperty(phone,
                String.format("%06d", RANDOM.nextInt(1000000)));
    }

    private static JsonObject person(JsonObject p) {
        JsonObject item = new JsonObject();
        for (String k : new String[] {"id", "name", "position", "phone"}) {
            item.addProperty(k, Store.str(p, k));
        }
        return item;
    }

    /** The entries of a store list whose field equals the value. */
    private static java.util.List<JsonObject> select(ApiRequest req, String list, String field,
            String value) {
        java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : req.store().list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(Store.str(o, field))) {
                out.add(o);
            }
        }
        return out;
    }

    private static String required(ApiRequest req, String key) {
        String v = req.param(key);
        if (v.isEmpty()) {
            throw new BackendServer.Failure("1", key + " 不能为空");
        }
        return v;
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
