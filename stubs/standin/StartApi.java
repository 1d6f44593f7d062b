package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Request types of the start route: 154 pictures, 544/2911 version, 37 log-in, 514 guest log-in,
 * 4114 score, 1024 "my" page.
 */
final class StartApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StartApi() {
    }

    static void register(BackendServer server) {
        server.on("commons/queryPicList.action", StartApi::queryPicList);
        server.on("version/getCurVersionByType.action", StartApi::curVersion);
        server.on("user/userLogin.action", StartApi::userLogin);
        server.on("login/login.action", StartApi::guestLogin);
        server.on("score/queryUserScore.action", StartApi::queryUserScore);
        server.on("me/meIOS.action", StartApi::meInfo);
    }

    /** 154 {moduleid}: the module's pictures in SORT order. */
    static JsonObject queryPicList(ApiRequest req) {
        String moduleId = req.param("moduleid");
        if (moduleId.isEmpty()) {
            throw new BackendServer.Failure("1", "moduleid 不能为空");
        }
        List<JsonObject> pics = new ArrayList<JsonObject>();
        for (JsonElement e : req.store().list("pictures")) {
            JsonObject p = e.getAsJsonObject();
            if (moduleId.equals(Store.str(p, "MODULEID"))) {
                pics.add(p);
            }
        }
        Collections.sort(pics, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(Store.str(a, "SORT")), num(Store.str(b, "SORT")));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject p : pics) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"PICID", "MODULEID", "TITLE", "SORT", "PICURL"}) {
                item.addProperty(key, Store.str(p, key));
            }
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("picList", list);
        return body;
    }

    /** 544 (body "null") and 2911 {type}: the newest version of the type, "1" (Android) by default. */
    static JsonObject curVersion(ApiRequest req) {
        String type = req.param("type").isEmpty() ? "1" : req.param("type");
        JsonObject best = null;
        for (JsonElement e : req.store().list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (type.equals(Store.str(v, "type")) && (best == null
                    || dbl(Store.str(v, "curVersion")) > dbl(Store.str(best, "curVersion")))) {
                best = v;
            }
        }
        if (best == null) {
            throw new BackendServer.Failure("1", "没有类型为 " + type + " 的版本");
        }
        String path = Store.str(best, "downloadpath");
        JsonObject body = new JsonObject();
        body.addProperty("curVersion", Store.str(best, "curVersion"));
        body.addProperty("versionName", Store.str(best, "versionName"));
        body.addProperty("upgradeFlag", Store.str(best, "upgradeFlag"));
        body.addProperty("remark", Store.str(best, "remark"));
        body.addProperty("downloadpath", path.startsWith("http") || req.baseUrl().isEmpty()
                ? path : req.baseUrl() + "znmh_FEP/" + path);
        return body;
    }

    /**
     * 37: login name in header.userId, body {password: MD5ForSso(pw)}. resultFlag 1 ok (with a new
     * session), 2 no such user, 3 wrong password, 6 account not activated; the text goes to
     * retMessage and body.resultMsg. A request without a login name fails (retStatus 1).
     */
    static JsonObject userLogin(ApiRequest req) {
        String loginName = req.userId();
        if (loginName.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入用户名");
        }
        JsonObject user = req.store().findUser(loginName);
        if (user == null) {
            return refusal(req, 2, "用户名不存在");
        }
        if (!Store.str(user, "passwordMd5").equalsIgnoreCase(req.param("password"))) {
            return refusal(req, 3, "密码错误");
        }
        if ("false".equals(Store.str(user, "activated"))) {
            return refusal(req, 6, "账号尚未激活");
        }
        req.setMessage("登录成功");
        return session(req, user, false);
    }

    /** 514 guest log-in {password}; the guest account is the store's "guest" object. */
    static JsonObject guestLogin(ApiRequest req) {
        JsonObject guest = req.store().object("guest");
        String name = req.userId().isEmpty() ? Store.str(guest, "loginName") : req.userId();
        if (!name.equals(Store.str(guest, "loginName"))) {
            return refusal(req, 2, "游客账号不存在");
        }
        if (!Store.str(guest, "password").equals(req.param("password"))) {
            return refusal(req, 3, "游客密码错误");
        }
        req.setMessage("游客登录成功");
        return session(req, guest, true);
    }

    /** 4114: the current user's score, the sum of their stored score records. */
    static JsonObject queryUserScore(ApiRequest req) {
        JsonObject user = req.signedInUser();
        int total = 0;
        JsonArray records = new JsonArray();
        for (JsonElement e : Store.array(user, "scores")) {
            JsonObject r = e.getAsJsonObject();
            total += num(Store.str(r, "score"));
            records.add(r.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.addProperty("userId", Store.str(user, "loginName"));
        body.addProperty("totalScore", String.valueOf(total));
        body.add("scoreList", records);
        return body;
    }

    /** 1024: the "my" page (NewParseMyMain) of the current user. */
    static JsonObject meInfo(ApiRequest req) {
        JsonObject user = req.signedInUser();
        JsonObject me = new JsonObject();
        for (String key : new String[] {"loginName", "userName", "pictureId", "citizenCard",
                "idNumber", "mobile", "realNameState"}) {
            me.addProperty(key, Store.str(user, key));
        }
        int unhandled = 0;
        for (JsonElement e : Store.array(user, "peccancies")) {
            if (!"1".equals(Store.str(e.getAsJsonObject(), "handled"))) {
                unhandled++;
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("count", String.valueOf(unhandled));

        JsonObject body = new JsonObject();
        body.add("meInfo", me);
        body.addProperty("calendarCount", String.valueOf(Store.array(user, "calendarTasks").size()));
        body.add("fund", section(user, "fund", "fundBalance"));
        if (user.has("social")) {
            body.add("social", section(user, "social", "socialBalance"));
        }
        body.add("dlicense", section(user, "dlicense", "integration"));
        body.add("count", count);
        body.add("networkDisk", DiskApi.figures(req.store(), Store.str(user, "userId")));
        return body;
    }

    /** Opens a session for the account (replacing its earlier one) and builds the 37/514 reply. */
    private static JsonObject session(ApiRequest req, JsonObject user, boolean guest) {
        String loginName = Store.str(user, "loginName");
        String token = UUID.randomUUID().toString().replace("-", "");
        String random = String.format("%06d", RANDOM.nextInt(1000000));
        JsonArray sessions = req.store().list("sessions");
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (loginName.equals(Store.str(sessions.get(i).getAsJsonObject(), "loginName"))) {
                sessions.remove(i);
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("loginName", loginName);
        s.addProperty("sessionToken", token);
        s.addProperty("sessionRandom", random);
        s.addProperty("guest", guest);
        s.addProperty("created", System.currentTimeMillis());
        sessions.add(s);

        JsonObject body = new JsonObject();
        body.addProperty("resultFlag", 1);
        body.addProperty("resultMsg", req.message());
        body.addProperty("loginName", loginName);
        body.addProperty("userId", Store.str(user, "userId").isEmpty()
                ? loginName : Store.str(user, "userId"));
        body.addProperty("sessionToken", token);
        body.addProperty("sessionRandom", random);
        for (String key : new String[] {"ssoUserId", "realNameState", "hasLianTong", "squred",
                "squredFlag", "userName", "mobile", "idNumber"}) {
            body.addProperty(key, Store.str(user, key));
        }
        return body;
    }

    private static JsonObject refusal(ApiRequest req, int flag, String message) {
        req.setMessage(message);
        JsonObject body = new JsonObject();
        body.addProperty("resultFlag", flag);
        body.addProperty("resultMsg", message);
        return body;
    }

    /** A copy of a stored sub-object; the fields the client compares default to "". */
    private static JsonObject section(JsonObject o, String key, String... fields) {
        JsonElement e = o.get(key);
        JsonObject copy = e != null && e.isJsonObject()
                ? e.getAsJsonObject().deepCopy() : new JsonObject();
        for (String f : fields) {
            if (!copy.has(f) || copy.get(f).isJsonNull()) {
                copy.addProperty(f, "");
            }
        }
        return copy;
    }

    private static int num(String s) {
        return (int) dbl(s);
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
