package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Request types of the settings screens: feedback 292 (send) and 2048 (list, paged by createTime),
 * password 291, nickname 297, phone change 2712 (code to the new phone) and 2709 (new phone),
 * recommend a friend 2619, exit log 2616; and the avatar upload (multipart POST
 * /znmh_FEP/commons/upload.action, field "file" plus userId) whose picture is served at
 * GET /znmh_FEP/avatar/&lt;n&gt;.jpg and named by the user's pictureId. The account is the one
 * named by header.userId (for the upload, the form's userId).
 */
final class SettingApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SettingApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("setting.json");
        server.on("user/createFeedback.action", SettingApi::createFeedback);
        server.on("user/queryFeedback.action", SettingApi::queryFeedback);
        server.on("user/modifyUserPwd.action", SettingApi::modifyPassword);
        server.on("user/modifyUserNickName.action", SettingApi::modifyNickname);
        server.on("user/sendSmsUpdateMobile.action", SettingApi::sendMobileCode);
        server.on("user/modifyUserMobile.action", SettingApi::modifyMobile);
        server.on("user/registerUserForActivation.action", SettingApi::recommend);
        server.on("log/modifyLogStatus.action", SettingApi::exitLog);
    }

    /** 292 {contend, extrainfo}: stores the signed-in user's feedback; an empty one is refused. */
    static JsonObject createFeedback(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String content = req.param("contend").trim();
        if (content.isEmpty()) {
            throw new BackendServer.Failure("1", "请填写反馈意见");
        }
        String contact = req.param("extrainfo").trim();
        if (!contact.isEmpty() && !contact.matches("1\\d{10}")) {
            throw new BackendServer.Failure("1", "联系电话格式不正确");
        }
        JsonArray all = req.store().list("feedbacks");
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(all.size() + 1));
        f.addProperty("loginName", Store.str(user, "loginName"));
        f.addProperty("title", content.length() > 20 ? content.substring(0, 20) + "…" : content);
        f.addProperty("content", content);
        f.addProperty("extrainfo", contact);
        f.addProperty("creDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        all.add(f);
        req.setMessage("意见反馈成功");
        JsonObject body = new JsonObject();
        body.addProperty("id", Store.str(f, "id"));
        return body;
    }

    /**
     * 2048 {userId, currRecNum, createTime}: the user's feedback, newest first, at most currRecNum
     * of them created before createTime ("" = from the newest). cacheDataType 2 for the first page
     * (replaces the list), 3 for later pages (appended).
     */
    static JsonObject queryFeedback(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String loginName = Store.str(user, "loginName");
        int pageSize = Math.max(1, num(req.param("currRecNum"), 10));
        String before = req.param("createTime").trim();
        JsonArray mine = new JsonArray();
        JsonArray all = req.store().list("feedbacks");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject f = all.get(i).getAsJsonObject();
            if (!loginName.equals(Store.str(f, "loginName"))) {
                continue;
            }
            if (!before.isEmpty() && Store.str(f, "creDate").compareTo(before) >= 0) {
                continue;
            }
            if (mine.size() < pageSize) {
                JsonObject row = new JsonObject();
                row.addProperty("title", Store.str(f, "title"));
                row.addProperty("creDate", Store.str(f, "creDate"));
                row.addProperty("content", Store.str(f, "content"));
                mine.add(row);
            }
        }
        JsonObject body = new JsonObject();
        body.add("userSuggestList", mine);
        body.addProperty("cacheDataType", before.isEmpty() ? 2 : 3);
        return body;
    }

    /**
     * 291 {oldPwd, newPwd, repeatNewPwd} as typed: the old one must be the account's, the new one at
     * least 6 characters and repeated the same; the account's password becomes the new one.
     */
    static JsonObject modifyPassword(ApiRequest req) {
        JsonObject user = req.signedInUser();
        if (!Store.str(user, "passwordMd5").equalsIgnoreCase(Store.md5(req.param("oldPwd")))) {
            throw new BackendServer.Failure("1", "当前密码不正确");
        }
        String newPwd = req.param("newPwd");
        if (newPwd.length() < 6) {
            throw new BackendServer.Failure("1", "新密码至少 6 位");
        }
        if (!newPwd.equals(req.param("repeatNewPwd"))) {
            throw new BackendServer.Failure("1", "两次输入的新密码不一致");
        }
        user.addProperty("passwordMd5", Store.md5(newPwd));
        req.setMessage("修改密码成功");
        return new JsonObject();
    }

    /** 297 {nickName}: the signed-in user's name (userName in 1024); 1-20 characters. */
    static JsonObject modifyNickname(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String name = req.param("nickName").trim();
        if (name.isEmpty() || name.length() > 20) {
            throw new BackendServer.Failure("1", "昵称应为 1 到 20 个字");
        }
        user.addProperty("userName", name);
        req.setMessage("修改昵称成功");
        return new JsonObject();
    }

    /** 2712 {mobile}: a new code is sent to the new phone (smsCodes); a phone in use is refused. */
    static JsonObject sendMobileCode(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String mobile = req.param("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Failure("1", "手机号码格式不正确");
        }
        JsonObject owner = req.store().findUser(mobile);
        if (owner != null && owner != user) {
            throw new BackendServer.Failure("1", "该手机号已被使用");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        req.store().object("smsCodes").addProperty(mobile, code);
        System.out.println("stand-in: phone change code " + code + " sent to " + mobile);
        req.setMessage("验证码已发送");
        return new JsonObject();
    }

    /** 2709 {mobile, smsCode}: with the code last sent to that phone, it becomes the account's. */
    static JsonObject modifyMobile(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String mobile = req.param("mobile").trim();
        JsonObject codes = req.store().object("smsCodes");
        String code = Store.str(codes, mobile);
        if (code.isEmpty() || !code.equals(req.param("smsCode").trim())) {
            throw new BackendServer.Failure("1", "验证码不正确");
        }
        codes.remove(mobile);
        user.addProperty("mobile", mobile);
        req.setMessage("手机号码修改成功");
        return new JsonObject();
    }

    /** 2619 {idNumber (encoded), phone}: records the signed-in user's recommendation. */
    static JsonObject recommend(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String phone = req.param("phone").trim();
        String idNumber = req.param("idNumber").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.Failure("1", "手机号码格式不正确");
        }
        if (idNumber.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入身份证号");
        }
        for (JsonElement e : req.store().list("recommendations")) {
            if (phone.equals(Store.str(e.getAsJsonObject(), "phone"))) {
                throw new BackendServer.Failure("1", "该手机号已被推荐");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("by", Store.str(user, "loginName"));
        r.addProperty("phone", phone);
        r.addProperty("idNumber", idNumber);
        req.store().list("recommendations").add(r);
        req.setMessage("推荐成功");
        return new JsonObject();
    }

    /** 2616: sign-out of the signed-in user; their session ends. */
    static JsonObject exitLog(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String loginName = Store.str(user, "loginName");
        JsonArray sessions = req.store().list("sessions");
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (loginName.equals(Store.str(sessions.get(i).getAsJsonObject(), "loginName"))) {
                sessions.remove(i);
            }
        }
        return new JsonObject();
    }

    // ---- avatar upload and pictures ----

    /** Serves the avatar upload and avatar pictures; false when the path is neither. */
    static boolean serve(BackendServer server, HttpExchange exchange, String path) throws IOException {
        Store store = server.store();
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && path.equals("commons/upload.action")) {
            Map<String, byte[]> parts = Multipart.parts(exchange);
            byte[] image = parts.get("file");
            String userId = parts.containsKey("userId")
                    ? new String(parts.get("userId"), StandardCharsets.UTF_8).trim() : "";
            JsonObject reply = new JsonObject();
            synchronized (store) {
                JsonObject user = store.findUser(userId);
                if (image == null || image.length == 0 || user == null) {
                    reply.addProperty("result", "1");
                    reply.addProperty("message", user == null ? "用户不存在" : "没有图片");
                } else {
                    JsonArray avatars = store.list("avatars");
                    String id = "avatar/" + (avatars.size() + 1) + ".jpg";
                    JsonObject a = new JsonObject();
                    a.addProperty("id", id);
                    a.addProperty("data", Base64.getEncoder().encodeToString(image));
                    avatars.add(a);
                    user.addProperty("pictureId", id);
                    reply.addProperty("result", "0");
                    reply.addProperty("url", id);
                }
            }
            BackendServer.send(exchange, 200, "application/json;charset=UTF-8",
                    reply.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if ("GET".equals(method) && path.startsWith("avatar/")) {
            byte[] data = null;
            synchronized (store) {
                for (JsonElement e : store.list("avatars")) {
                    if (path.equals(Store.str(e.getAsJsonObject(), "id"))) {
                        data = Base64.getDecoder().decode(Store.str(e.getAsJsonObject(), "data"));
                    }
                }
            }
            if (data == null) {
                BackendServer.send(exchange, 404, "text/plain", ("no picture " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                BackendServer.send(exchange, 200, "image/jpeg", data);
            }
            return true;
        }
        return false;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
