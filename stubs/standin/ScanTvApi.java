package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Request types of the TV remote (scantv.json seed): 4099 bind a TV account to the family, 4102
 * its set-top boxes, 4103 channels (all with their programme at a time, or only the favourites),
 * 4104 a channel's programmes of a day, 4112 keep or drop a favourite, 4105 a key command to a box.
 * Unbinding (4113) shares home/deleteBandBiz.action with 67 (FamilyApi).
 *
 * "tvAccounts" are the TV operator's accounts (password, the XMPP account that sends keys, the
 * account's boxes). A bind is a "feeBindings" record of type "5" for the family, so the shared
 * unbind removes it. The box stand-in keeps the last key command per box in "tvLastKeys" (box
 * xmppId -> keyCode) and every command in "tvKeyLog".
 *
 * Also the scanner's book-contents search, in place of the outside book-search host: GET
 * /znmh_FEP/books?vid=isbn&lt;ISBN&gt;&amp;jscmd=SearchWithinVolume2&amp;q=&lt;words&gt; searches the pages of the
 * stored "books" and answers {number_of_results, search_results:[{page_id, page_number,
 * snippet_text}]}; an unknown book is 404, a missing query 400.
 */
final class ScanTvApi {

    private static final String TV = "5";

    private ScanTvApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("scantv.json");
        server.on("home/addBandBizRemote.action", ScanTvApi::bind);
        server.on("smart/querySTBCode.action", ScanTvApi::boxes);
        server.on("remote/channels.action", ScanTvApi::channels);
        server.on("remote/programsForDay.action", ScanTvApi::programs);
        server.on("remote/modifyChannelByUserId.action", ScanTvApi::favourite);
        server.on("smart/smartController.action", ScanTvApi::key);
    }

    /**
     * 4099 {familyId, bandingType 5, bandingAccount, bandingPassword}: with an account, checks it
     * and binds it to the family (replacing the family's earlier TV bind); with an empty account,
     * answers the family's current bind. messages "" means bound; otherwise it says why not.
     */
    static JsonObject bind(ApiRequest req) {
        if (!TV.equals(req.param("bandingType"))) {
            throw new BackendServer.Failure("1", "不支持的绑定类型");
        }
        String familyId = Store.str(FamilyApi.family(req), "familyId");
        String account = req.param("bandingAccount");
        if (account.isEmpty()) {
            JsonObject b = tvBinding(req, familyId);
            return b == null ? refused("未绑定电视账号") : bindBody(b, tvAccount(req, Store.str(b, "account")));
        }
        JsonObject a = tvAccount(req, account);
        if (a == null || !Store.str(a, "password").equals(req.param("bandingPassword"))) {
            return refused("电视号或密码错误");
        }
        for (Iterator<JsonElement> it = req.store().list("feeBindings").iterator(); it.hasNext();) {
            JsonObject b = it.next().getAsJsonObject();
            if (familyId.equals(Store.str(b, "familyId")) && TV.equals(Store.str(b, "type"))) {
                it.remove();
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", "B" + System.nanoTime());
        b.addProperty("familyId", familyId);
        b.addProperty("type", TV);
        b.addProperty("account", account);
        b.addProperty("orgCode", req.param("orgCode"));
        b.addProperty("orgName", req.param("orgName"));
        b.addProperty("password", "");
        b.addProperty("createtime", format("yyyy-MM-dd HH:mm:ss", new Date()));
        req.store().list("feeBindings").add(b);
        req.setMessage("绑定成功");
        return bindBody(b, a);
    }

    /** 4102 {familyId}: the boxes of the TV account bound to the family (none when unbound). */
    static JsonObject boxes(ApiRequest req) {
        JsonObject b = tvBinding(req, Store.str(FamilyApi.family(req), "familyId"));
        JsonArray cards = new JsonArray();
        JsonObject a = b == null ? null : tvAccount(req, Store.str(b, "account"));
        if (a != null) {
            for (JsonElement e : Store.array(a, "boxes")) {
                JsonObject box = e.getAsJsonObject();
                JsonObject card = new JsonObject();
                for (String key : new String[] {"cardCode", "alias", "xmppId"}) {
                    card.addProperty(key, Store.str(box, key));
                }
                cards.add(card);
            }
        }
        JsonObject body = new JsonObject();
        body.add("cards", cards);
        return body;
    }

    /**
     * 4103 {DATE_TIME, queryKeep}: queryKeep "1" gives every channel, "0" only the user's
     * favourites; each with the programme on at DATE_TIME ("" = now) and iskeep ("0" kept, "1" not).
     */
    static JsonObject channels(ApiRequest req) {
        String user = user(req);
        String when = req.param("DATE_TIME");
        Date at;
        if (when.isEmpty()) {
            at = new Date();
        } else {
            at = parse("yyyy-MM-dd HH:mm:ss", when);
        }
        boolean onlyKept = "0".equals(req.param("queryKeep"));
        String day = format("yyyy-MM-dd", at);
        String clock = format("HH:mm:ss", at);
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().list("tvChannels")) {
            JsonObject c = e.getAsJsonObject();
            boolean kept = kept(req, user, Store.str(c, "CHANNEL_CODE")) != null;
            if (onlyKept && !kept) {
                continue;
            }
            JsonObject now = null;
            for (JsonElement p : Store.array(c, "schedule")) {
                if (Store.str(p.getAsJsonObject(), "time").compareTo(clock) <= 0) {
                    now = p.getAsJsonObject();
                }
            }
            JsonObject item = new JsonObject();
            for (String key : new String[] {"CHANNEL_CODE", "CHANNEL_NUMBER", "CALL_SIGN"}) {
                item.addProperty(key, Store.str(c, key));
            }
            item.addProperty("START_TIME", now == null ? "" : day + " " + Store.str(now, "time"));
            item.addProperty("PROGRAM_NAME", now == null ? "" : Store.str(now, "name"));
            item.addProperty("iskeep", kept ? "0" : "1");
            out.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("channels", out);
        return body;
    }

    /** 4104 {CHANNEL_ID, START_TIME yyyy-MM-dd}: the channel's programmes of that day in time order. */
    static JsonObject programs(ApiRequest req) {
        JsonObject c = channel(req, req.param("CHANNEL_ID"));
        String day = format("yyyy-MM-dd", parse("yyyy-MM-dd", req.param("START_TIME")));
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.array(c, "schedule")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("PROGRAM_NAME", Store.str(p, "name"));
            item.addProperty("START_TIME", day + " " + Store.str(p, "time"));
            out.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("programs", out);
        return body;
    }

    /** 4112 {CHANNEL_ID, optType}: "0" keeps the channel as a favourite of the user, "1" drops it. */
    static JsonObject favourite(ApiRequest req) {
        String user = user(req);
        String code = Store.str(channel(req, req.param("CHANNEL_ID")), "CHANNEL_CODE");
        JsonObject f = kept(req, user, code);
        String opt = req.param("optType");
        if ("0".equals(opt)) {
            if (f == null) {
                f = new JsonObject();
                f.addProperty("userId", user);
                f.addProperty("CHANNEL_CODE", code);
                req.store().list("tvFavourites").add(f);
            }
            req.setMessage("收藏成功");
        } else if ("1".equals(opt)) {
            if (f == null) {
                throw new BackendServer.Failure("1", "该频道未收藏");
            }
            req.store().list("tvFavourites").remove(f);
            req.setMessage("取消收藏成功");
        } else {
            throw new BackendServer.Failure("1", "不支持的操作类型");
        }
        JsonObject body = new JsonObject();
        body.addProperty("CHANNEL_ID", code);
        body.addProperty("iskeep", "0".equals(opt) ? "0" : "1");
        return body;
    }

    /**
     * 4105 {domain, port, name, pwd, to_id, keyCode}: the key command goes to box to_id when the
     * XMPP account is right and owns the box; keyCode is one or more codes "0x.." joined by ",".
     */
    static JsonObject key(ApiRequest req) {
        JsonObject a = null;
        for (JsonElement e : req.store().list("tvAccounts")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.str(o, "xmppId").equals(req.param("name"))
                    && Store.str(o, "xmppPassword").equals(req.param("pwd"))
                    && Store.str(o, "xmppServer").equals(req.param("domain"))) {
                a = o;
            }
        }
        if (a == null || req.param("name").isEmpty()) {
            throw new BackendServer.Failure("1", "遥控账号验证失败");
        }
        String box = req.param("to_id");
        boolean owned = false;
        for (JsonElement e : Store.array(a, "boxes")) {
            owned |= !box.isEmpty() && box.equals(Store.str(e.getAsJsonObject(), "xmppId"));
        }
        if (!owned) {
            throw new BackendServer.Failure("1", "机顶盒不在线");
        }
        String keyCode = req.param("keyCode");
        if (!keyCode.matches("0[xX][0-9A-Fa-f]+(,0[xX][0-9A-Fa-f]+)*")) {
            throw new BackendServer.Failure("1", "无效的按键");
        }
        req.store().object("tvLastKeys").addProperty(box, keyCode);
        JsonObject log = new JsonObject();
        log.addProperty("to_id", box);
        log.addProperty("keyCode", keyCode);
        log.addProperty("time", format("yyyy-MM-dd HH:mm:ss", new Date()));
        req.store().list("tvKeyLog").add(log);
        req.setMessage("发送成功");
        return new JsonObject();
    }

    // ---- book-contents search ----

    /** Characters of page text kept on each side of the match in a snippet. */
    private static final int SNIPPET_SIDE = 20;

    /** Serves GET books?vid=isbn..&q=..; false when the path is not the book search. */
    static boolean serveBooks(BackendServer server, HttpExchange exchange, String path) throws IOException {
        if (!"books".equals(path) || !"GET".equals(exchange.getRequestMethod())) {
            return false;
        }
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String vid = params.containsKey("vid") ? params.get("vid") : "";
        String isbn = vid.startsWith("isbn") ? vid.substring(4) : vid;
        String words = params.containsKey("q") ? params.get("q").trim() : "";
        JsonObject reply;
        int code = 200;
        synchronized (server.store()) {
            JsonObject book = null;
            for (JsonElement e : server.store().list("books")) {
                if (!isbn.isEmpty() && isbn.equals(Store.str(e.getAsJsonObject(), "isbn"))) {
                    book = e.getAsJsonObject();
                }
            }
            if (book == null) {
                code = 404;
                reply = error("no such book: " + isbn);
            } else if (words.isEmpty()) {
                code = 400;
                reply = error("no query");
            } else {
                reply = searchBook(book, words);
            }
        }
        byte[] data = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
        return true;
    }

    /** The pages holding the words (case ignored), each with a snippet around the first match. */
    static JsonObject searchBook(JsonObject book, String words) {
        String needle = words.toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonElement e : Store.array(book, "pages")) {
            JsonObject page = e.getAsJsonObject();
            String text = Store.str(page, "text");
            int at = text.toLowerCase(Locale.ROOT).indexOf(needle);
            if (at < 0) {
                continue;
            }
            int from = Math.max(0, at - SNIPPET_SIDE);
            int to = Math.min(text.length(), at + needle.length() + SNIPPET_SIDE);
            JsonObject r = new JsonObject();
            r.addProperty("page_id", "PA" + Store.str(page, "number"));
            r.addProperty("page_number", Store.str(page, "number"));
            r.addProperty("snippet_text", (from > 0 ? "…" : "") + text.substring(from, to)
                    + (to < text.length() ? "…" : ""));
            results.add(r);
        }
        JsonObject body = new JsonObject();
        body.addProperty("number_of_results", results.size());
        body.add("search_results", results);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return body;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JsonObject bindBody(JsonObject binding, JsonObject account) {
        JsonObject body = new JsonObject();
        body.addProperty("messages", "");
        body.addProperty("id", Store.str(binding, "id"));
        for (String key : new String[] {"xmppServer", "port", "xmppId", "xmppPassword"}) {
            body.addProperty(key, Store.str(account, key));
        }
        return body;
    }

    private static JsonObject refused(String why) {
        JsonObject body = new JsonObject();
        body.addProperty("messages", why);
        return body;
    }

    private static JsonObject tvBinding(ApiRequest req, String familyId) {
        for (JsonElement e : req.store().list("feeBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (familyId.equals(Store.str(b, "familyId")) && TV.equals(Store.str(b, "type"))) {
                return b;
            }
        }
        return null;
    }

    private static JsonObject tvAccount(ApiRequest req, String account) {
        for (JsonElement e : req.store().list("tvAccounts")) {
            if (account.equals(Store.str(e.getAsJsonObject(), "account"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject channel(ApiRequest req, String code) {
        for (JsonElement e : req.store().list("tvChannels")) {
            if (!code.isEmpty() && code.equals(Store.str(e.getAsJsonObject(), "CHANNEL_CODE"))) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.Failure("1", "频道不存在");
    }

    private static JsonObject kept(ApiRequest req, String user, String code) {
        for (JsonElement e : req.store().list("tvFavourites")) {
            JsonObject f = e.getAsJsonObject();
            if (user.equals(Store.str(f, "userId")) && code.equals(Store.str(f, "CHANNEL_CODE"))) {
                return f;
            }
        }
        return null;
    }

    private static String user(ApiRequest req) {
        if (req.userId().isEmpty()) {
            throw new BackendServer.Failure("1", "请先登录");
        }
        return req.userId();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException e) {
            throw new BackendServer.Failure("1", "时间格式不正确: " + text);
        }
    }
}
