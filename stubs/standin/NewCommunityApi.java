/*
 * Serves one endpoint that reads the method name and the paras object from the request body, runs
 * the matching handler while holding the store's lock, and wraps the handler's DATA in a reply
 * that echoes the method. Handlers pick rows from store sections by an exact key match through
 * rows and first, sort them newest first by a date string, and cut out a page, by default the
 * first 15 rows. Each handler then returns either one RetturnInfo object or a MessageList array.
 * Write methods, such as signing a delivery, posting, following or sending a message, change or
 * add rows in the shared store lists in place. Bad input, a missing row or an unknown method
 * throws BackendServer.Failure with code "1".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The new community platform (newcommunity.json seed). Every type of it (135-148, 304, 305,
 * 77756-77770) goes to home/community/sendReqToEpoint.action as {method, paras{...}}; the reply is
 * {method, DATA{RetturnInfo{...} | RetturnInfo "" (nothing found) | MessageList[...]}}.
 *
 * Store sections: ncAgencies (the organisations of a district XIAQUCODE: JWH neighbourhood
 * committee, WuYe property, PCS police station, WSZ health station), ncResidents (the district of
 * a user, used when a request names none), ncPolice / ncParking / ncServiceItems (hub badges and
 * ticker), ncNotices (MESSAGETYPE 40/41 committee, 30 property, 50/51 police), ncLost, ncDeliveries
 * (STATUS "02" unsigned), ncShops / ncShopTypes, ncStaff (KIND SheGong/BMSC/ZhiYuanZhe),
 * ncAppraisals, ncPosts (+ ncPostImages), ncFollows, ncInbox (who wrote to a user) and ncChats
 * (one row per message a user sent, with the partner's reply RETCONTENT).
 * Pictures (PICGUID, FileData, FJGUID) are Base64 PNGs drawn from a "...COLOR" field.
 */
final class NewCommunityApi {

    private NewCommunityApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("newcommunity.json");
        server.on("home/community/sendReqToEpoint.action", NewCommunityApi::dispatch);
    }

    static JsonObject dispatch(ApiRequest req) {
        String method = Store.str(req.body(), "method");
        JsonObject p = req.body().has("paras") && req.body().get("paras").isJsonObject()
                ? req.body().getAsJsonObject("paras") : new JsonObject();
        Store store = req.store();
        JsonObject data;
        synchronized (store) {
            data = handle(req, store, method, p);
        }
        JsonObject body = new JsonObject();
        body.addProperty("method", method);
        body.add("DATA", data);
        return body;
    }

    private static JsonObject handle(ApiRequest req, Store store, String method, JsonObject p) {
        switch (method) {
        // ------------------------------------------------------------ hub and organisations
        case "getWuYeInfo":
            return agencyInfo(req, store, p, "WuYe");
        case "getJWHInfo":
            return agencyInfo(req, store, p, "JWH");
        case "getPCSInfo":
            return agencyInfo(req, store, p, "PCS");
        case "getWSZInfo":
            return agencyInfo(req, store, p, "WSZ");
        case "getZAQYB":
            return info(first(store.list("ncPolice"), "XIAQUCODE", district(req, store, p)),
                    "STARTDATE", "ENDDATE", "ZTQK");
        case "getCheWei":
            return info(first(store.list("ncParking"), "XIAQUCODE", district(req, store, p)), "SYTCW");
        case "getDelivery": {
            int unsigned = 0;
            for (JsonObject d : rows(store.list("ncDeliveries"), "XIAQUCODE", district(req, store, p))) {
                if ("02".equals(Store.str(d, "STATUS"))) {
                    unsigned++;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("NUM", String.valueOf(unsigned));
            return returnInfo(r);
        }
        case "getServiceConfig":
            return messageList(page(rows(store.list("ncServiceItems"), "XIAQUCODE",
                    district(req, store, p)), p, "pagesize"), "OWNERGETER");
        // ------------------------------------------------------------ notices and lost items
        case "getInformation": {
            List<JsonObject> notices = new ArrayList<JsonObject>();
            for (JsonObject n : rows(store.list("ncNotices"), "GLGUID", need(p, "GLGuid", "机构"))) {
                if (Store.str(n, "MESSAGETYPE").equals(Store.str(p, "MessageType"))) {
                    notices.add(n);
                }
            }
            newestFirst(notices, "INFOPUBLISHTIME");
            return messageList(page(notices, p, "pagesize"), "ROWGUID", "INFOTITLE", "INFOPUBLISHTIME");
        }
        case "getInformationInfo":
            return info(first(store.list("ncNotices"), "ROWGUID", Store.str(p, "RowGuid")),
                    "INFOTITLE", "INFOPUBLISHTIME", "INFOCONTENT");
        case "getShiWuInfo": {
            List<JsonObject> lost = rows(store.list("ncLost"), "GLGUID", need(p, "GLGuid", "物业"));
            newestFirst(lost, "SQDATE");
            JsonArray list = new JsonArray();
            for (JsonObject l : page(lost, p, "pagesize")) {
                JsonObject row = new JsonObject();
                row.addProperty("ROWGUID", Store.str(l, "ROWGUID"));
                row.addProperty("INFOTITLE", Store.str(l, "SQNAME"));
                row.addProperty("INFOPUBLISHTIME", Store.str(l, "SQDATE"));
                list.add(row);
            }
            return messageList(list);
        }
        case "getShiWuInfoDetail":
            return info(first(store.list("ncLost"), "ROWGUID", Store.str(p, "RowGuid")),
                    "SQNAME", "SQDATE", "SWMS");
        // ------------------------------------------------------------ deliveries
        case "getWuYe_Delivery": {
            List<JsonObject> list = rows(store.list("ncDeliveries"), "XIAQUCODE", district(req, store, p));
            newestFirst(list, "OWNERGETDATE");
            return messageList(page(list, p, "pagesize"), "ROWGUID", "OWNERGETER", "OWNERGETDATE", "STATUS");
        }
        case "updateDelivery": {
            JsonObject d = first(store.list("ncDeliveries"), "ROWGUID", Store.str(p, "RowGuid"));
            if (d == null) {
                throw new BackendServer.Failure("1", "没有该快递");
            }
            if (!"02".equals(Store.str(d, "STATUS"))) {
                throw new BackendServer.Failure("1", "该快递已签收");
            }
            d.addProperty("STATUS", "01");
            d.addProperty("SIGNDATE", now());
            return returnInfo(copy(d, "ROWGUID", "STATUS"));
        }
        // ------------------------------------------------------------ shops
        case "getShopList": {
            String pattern = Store.str(p, "mainbusinessinfo");
            String prefix = pattern.endsWith("%") ? pattern.substring(0, pattern.length() - 1) : pattern;
            List<JsonObject> shops = new ArrayList<JsonObject>();
            for (JsonElement e : store.list("ncShops")) {
                JsonObject s = e.getAsJsonObject();
                if (pattern.endsWith("%") ? Store.str(s, "MAINBUSINESSTYPE").startsWith(prefix)
                        : Store.str(s, "MAINBUSINESSTYPE").equals(prefix)) {
                    shops.add(s);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject s : page(shops, p, "pagesize")) {
                JsonObject row = copy(s, "AREA", "MYNUM", "PHONE", "STOREGUID", "STORENAME", "ZHPF", "ZYFW");
                row.addProperty("PICGUID", picture(s, "PIC"));
                list.add(row);
            }
            return messageList(list);
        }
        case "getShopLB":
            return messageList(page(rows(store.list("ncShopTypes"), null, null), p, "pagesize"), "TYPE", "MYNUM");
        case "getShopInfo": {
            String id = Store.str(p, "RowGuid").isEmpty() ? Store.str(p, "GCGLGuid") : Store.str(p, "RowGuid");
            JsonObject s = first(store.list("ncShops"), "STOREGUID", id);
            if (s == null) {
                return returnInfo(null);
            }
            JsonObject r = copy(s, "STORENAME", "AREA", "PHONE", "ZHPF", "ZYFW", "MAINBUSINESSTYPE");
            // the shop as an organisation (personal page of user type 02)
            r.addProperty("GLGUID", Store.str(s, "STOREGUID"));
            r.addProperty("JGNAME", Store.str(s, "STORENAME"));
            r.addProperty("GERENINFO", Store.str(s, "ZYFW"));
            r.addProperty("OFFICETEL", Store.str(s, "PHONE"));
            return returnInfo(r);
        }
        // ------------------------------------------------------------ rating, staff
        case "insertAppraise": {
            JsonObject agency = first(store.list("ncAgencies"), "GLGUID", Store.str(p, "RowGuid"));
            if (agency == null) {
                throw new BackendServer.Failure("1", "没有该机构");
            }
            JsonObject a = new JsonObject();
            for (String k : new String[] {"FWTD", "FWSD", "FWZL"}) {
                double v;
                try {
                    v = Double.parseDouble(Store.str(p, k));
                } catch (NumberFormatException e) {
                    throw new BackendServer.Failure("1", "请为每一项打分");
                }
                if (v <= 0 || v > 10) {
                    throw new BackendServer.Failure("1", "评分应在 0-10 之间");
                }
                a.addProperty(k, Store.str(p, k));
            }
            a.addProperty("ROWGUID", UUID.randomUUID().toString());
            a.addProperty("GLGUID", Store.str(agency, "GLGUID"));
            a.addProperty("RECEIVERTYPE", Store.str(p, "ReceiverType"));
            a.addProperty("USERNAME", Store.str(p, "UserName"));
            a.addProperty("APPRAISEDATE", now());
            store.list("ncAppraisals").add(a);
            return returnInfo(copy(a, "ROWGUID"));
        }
        case "getSheGongInfo":
            return staff(store, p, "SheGong");
        case "getBMSCInfo":
            return staff(store, p, "BMSC");
        case "getZhiYuanZheInfo":
            return staff(store, p, "ZhiYuanZhe");
        // ------------------------------------------------------------ circle
        case "getDIsShouYe":
            return posts(store, rows(store.list("ncPosts"), null, null), p);
        case "getGZDis": {
            Set<String> followed = new HashSet<String>();
            for (JsonObject f : rows(store.list("ncFollows"), "USERNAME", need(p, "UserName", "用户"))) {
                followed.add(Store.str(f, "GLGUID"));
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject post : rows(store.list("ncPosts"), null, null)) {
                if (followed.contains(Store.str(post, "USERGUID"))) {
                    list.add(post);
                }
            }
            return posts(store, list, p);
        }
        case "getJiGouDis":
            return posts(store, rows(store.list("ncPosts"), "USERGUID", need(p, "GLGuid", "机构")), p);
        case "insertDis": {
            String title = Store.str(p, "Title");
            String content = Store.str(p, "Content");
            if (content.isEmpty()) {
                throw new BackendServer.Failure("1", "请输入您要发布的信息");
            }
            String user = need(p, "UserName", "用户");
            JsonObject account = store.findUser(user);
            JsonObject post = new JsonObject();
            post.addProperty("ROWGUID", UUID.randomUUID().toString());
            post.addProperty("USERNAME", account != null && !Store.str(account, "userName").isEmpty()
                    ? Store.str(account, "userName") : user);
            post.addProperty("LOGINNAME", user);
            post.addProperty("PUBDATE", now());
            post.addProperty("TITLE", title);
            post.addProperty("CONTENT", content);
            post.addProperty("USERGUID", Store.str(p, "UserGuid"));
            post.addProperty("USERTYPE", Store.str(p, "UserType"));
            post.addProperty("VISITCOUNT", "0");
            store.list("ncPosts").add(post);
            return returnInfo(copy(post, "ROWGUID"));
        }
        case "updateDISVisitCount": {
            JsonObject post = first(store.list("ncPosts"), "ROWGUID", Store.str(p, "disguid"));
            if (post == null) {
                throw new BackendServer.Failure("1", "该信息已不存在");
            }
            post.addProperty("VISITCOUNT", String.valueOf(num(Store.str(post, "VISITCOUNT")) + 1));
            return returnInfo(copy(post, "ROWGUID", "VISITCOUNT"));
        }
        case "getGGImg": {
            JsonArray list = new JsonArray();
            for (JsonObject img : rows(store.list("ncPostImages"), "ROWGUID", Store.str(p, "ROWGUID"))) {
                JsonObject row = new JsonObject();
                row.addProperty("FileData", picture(img, "FILE"));
                list.add(row);
            }
            return messageList(list);
        }
        case "insertGuanzhu": {
            String user = need(p, "UserName", "用户");
            String target = need(p, "GLGuid", "机构");
            for (JsonObject f : rows(store.list("ncFollows"), "USERNAME", user)) {
                if (target.equals(Store.str(f, "GLGUID"))) {
                    throw new BackendServer.Failure("1", "您已关注");
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("USERNAME", user);
            f.addProperty("USERGUID", Store.str(p, "UserGuid"));
            f.addProperty("GLGUID", target);
            f.addProperty("JGNAME", Store.str(p, "JGName"));
            f.addProperty("USERTYPE", Store.str(p, "UserType"));
            store.list("ncFollows").add(f);
            return returnInfo(copy(f, "GLGUID"));
        }
        // ------------------------------------------------------------ private messages
        case "getShiXinList": {
            List<JsonObject> inbox = rows(store.list("ncInbox"), "RECEIVER", need(p, "UserName", "用户"));
            newestFirst(inbox, "OPERATEDATE");
            JsonArray list = new JsonArray();
            for (JsonObject m : page(inbox, p, "PageSize")) {
                JsonObject row = copy(m, "POSTUSERNAME", "POSTUSERGUID", "OPERATEDATE", "USERTYPE");
                row.addProperty("PICGUID", picture(m, "PIC"));
                list.add(row);
            }
            return messageList(list);
        }
        case "updateSXOne":
        case "updateSXTwo":
        case "updateSXThree": {
            int read = 0;
            for (JsonObject m : rows(store.list("ncInbox"), "RECEIVER", need(p, "UserName", "用户"))) {
                String type = Store.str(m, "USERTYPE");
                boolean group = method.equals("updateSXOne") ? "01".equals(type)
                        : method.equals("updateSXTwo") ? "02".equals(type)
                        : !"01".equals(type) && !"02".equals(type);
                if (group && !"1".equals(Store.str(m, "READ"))) {
                    m.addProperty("READ", "1");
                    read++;
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("NUM", String.valueOf(read));
            return returnInfo(r);
        }
        case "getSiXinDetail_One":
        case "getSiXinDetail_Two":
        case "getSiXinDetail_Three": {
            String user = loggedIn(req);
            String partner = need(p, "GLGuid", "对方");
            List<JsonObject> chat = new ArrayList<JsonObject>();
            for (JsonObject m : rows(store.list("ncChats"), "USER", user)) {
                if (partner.equals(Store.str(m, "RECEIVERGUID"))) {
                    chat.add(m);
                }
            }
            // the newest PageSize messages, oldest of them first
            newestFirst(chat, "SUBDATE");
            List<JsonObject> shown = page(chat, p, "PageSize");
            Collections.reverse(shown);
            return messageList(shown, "CONTENT", "RETCONTENT");
        }
        case "insertSiXin_One":
        case "insertSiXin_Two":
        case "insertSiXin_Three": {
            String user = loggedIn(req);
            String content = Store.str(p, "SubContent");
            if (content.isEmpty()) {
                throw new BackendServer.Failure("1", "请输入内容！");
            }
            JsonObject m = new JsonObject();
            m.addProperty("USER", user);
            m.addProperty("SUBUSERGUID", Store.str(p, "SubUserGuid"));
            m.addProperty("RECEIVER", Store.str(p, "Receiver"));
            m.addProperty("RECEIVERGUID", need(p, "ReceiverGuid", "收信人"));
            m.addProperty("RECEIVERTYPE", Store.str(p, "ReceiverType"));
            m.addProperty("CONTENT", content);
            m.addProperty("RETCONTENT", "");
            m.addProperty("SUBDATE", now());
            store.list("ncChats").add(m);
            return returnInfo(copy(m, "RECEIVERGUID", "SUBDATE"));
        }
        default:
            throw new BackendServer.Failure("1", "不支持的方法 " + method);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The organisation of a kind: by GCGLGuid when given, else the district's. */
    private static JsonObject agencyInfo(ApiRequest req, Store store, JsonObject p, String kind) {
        JsonObject found = null;
        String id = Store.str(p, "GCGLGuid");
        for (JsonElement e : store.list("ncAgencies")) {
            JsonObject a = e.getAsJsonObject();
            if (!kind.equals(Store.str(a, "KIND"))) {
                continue;
            }
            if (id.isEmpty() ? Store.str(a, "XIAQUCODE").equals(district(req, store, p))
                    : id.equals(Store.str(a, "GLGUID"))) {
                found = a;
                break;
            }
        }
        return info(found, "GLGUID", "JGNAME", "GERENINFO", "OFFICETEL");
    }

    /** The request's district code, else the district the store gives for the logged-in user. */
    private static String district(ApiRequest req, Store store, JsonObject p) {
        String code = Store.str(p, "XiaQuCode");
        if (!code.isEmpty()) {
            return code;
        }
        JsonObject resident = first(store.list("ncResidents"), "USERID", req.userId());
        if (resident == null) {
            throw new BackendServer.Failure("1", "未找到您所在的社区");
        }
        return Store.str(resident, "XIAQUCODE");
    }

    private static JsonObject staff(Store store, JsonObject p, String kind) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : rows(store.list("ncStaff"), "GLGUID", need(p, "GLGuid", "机构"))) {
            if (kind.equals(Store.str(s, "KIND"))) {
                list.add(s);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject s : page(list, p, "pagesize")) {
            JsonObject row = copy(s, "NAME", "LXFS", "FBSJ", "FUWUFANWEI");
            row.addProperty("FJGUID", picture(s, "PIC"));
            out.add(row);
        }
        return messageList(out);
    }

    /** Posts newest first, a page of PageSize at Pagenum (or pagenum). */
    private static JsonObject posts(Store store, List<JsonObject> list, JsonObject p) {
        newestFirst(list, "PUBDATE");
        JsonArray out = new JsonArray();
        for (JsonObject post : page(list, p, "PageSize")) {
            JsonObject row = copy(post, "ROWGUID", "USERNAME", "PUBDATE", "TITLE", "CONTENT", "USERGUID", "USERTYPE");
            row.addProperty("PICGUID", picture(post, "PIC"));
            out.add(row);
        }
        return messageList(out);
    }

    private static String loggedIn(ApiRequest req) {
        if (req.userId().isEmpty()) {
            throw new BackendServer.Failure("1", "请先登录");
        }
        return req.userId();
    }

    private static String need(JsonObject p, String key, String what) {
        String v = Store.str(p, key);
        if (v.isEmpty()) {
            throw new BackendServer.Failure("1", "缺少" + what + "（" + key + "）");
        }
        return v;
    }

    /** The rows of a section whose key equals value (all rows when key is null). */
    private static List<JsonObject> rows(JsonArray section, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : section) {
            JsonObject o = e.getAsJsonObject();
            if (key == null || Store.str(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject first(JsonArray section, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        List<JsonObject> r = rows(section, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    /** Page pagenum/Pagenum (from 1) of size sizeKey (15 when absent). */
    private static List<JsonObject> page(List<JsonObject> list, JsonObject p, String sizeKey) {
        int size = num(Store.str(p, sizeKey));
        if (size <= 0) {
            size = num(Store.str(p, sizeKey.toLowerCase(Locale.ROOT)));
        }
        if (size <= 0) {
            size = 15;
        }
        int pageNum = Math.max(1, num(Store.str(p, p.has("Pagenum") ? "Pagenum" : "pagenum")));
        int from = Math.min(list.size(), (pageNum - 1) * size);
        return new ArrayList<JsonObject>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Newest first; of rows with the same time, the one stored last first. */
    private static void newestFirst(List<JsonObject> list, final String dateKey) {
        Collections.reverse(list);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.str(b, dateKey).compareTo(Store.str(a, dateKey));
            }
        });
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            r.addProperty(k, Store.str(from, k));
        }
        return r;
    }

    /** RetturnInfo with the fields of a row, or the empty string when there is no row. */
    private static JsonObject info(JsonObject row, String... keys) {
        return returnInfo(row == null ? null : copy(row, keys));
    }

    private static JsonObject returnInfo(JsonObject info) {
        JsonObject data = new JsonObject();
        if (info == null) {
            data.addProperty("RetturnInfo", "");
        } else {
            data.add("RetturnInfo", info);
        }
        return data;
    }

    private static JsonObject messageList(List<JsonObject> rows, String... keys) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            list.add(copy(r, keys));
        }
        return messageList(list);
    }

    private static JsonObject messageList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("MessageList", list);
        return data;
    }

    /** A Base64 PNG in the colour the row's &lt;prefix&gt;COLOR gives, "" when it has none. */
    private static String picture(JsonObject row, String prefix) {
        String colour = Store.str(row, prefix + "COLOR");
        if (colour.isEmpty()) {
            return "";
        }
        int rgb = Integer.parseInt(colour.replace("#", ""), 16);
        return Base64.getEncoder().encodeToString(Images.png(48, 48, rgb));
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
