package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Request types of sign-in's other screens: password recovery 40 (the account and where its code
 * goes; a new code is issued into smsCodes, keyed by the phone or e-mail), 507 (code and ID check),
 * 41 (new password), and the gesture password 4129 (new pattern) and 2918 (gesture switch).
 * Sign-in 37 and guest 514 are StartApi's. The account is the one named by header.userId.
 */
final class LoginApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void register(BackendServer server) {
        server.on("user/queryRegUserForModify.action", LoginApi::queryRegUser);
        server.on("user/checkSmsAndRealname.action", LoginApi::checkCode);
        server.on("user/modifyUserPassword.action", LoginApi::modifyPassword);
        server.on("user/squaredUpdate.action", LoginApi::squaredUpdate);
        server.on("user/updateSquaredSwitch.action", LoginApi::squaredSwitch);
    }

    /**
     * 40 {sendType "0" phone / "1" e-mail, idNumber (optional)}: resultFlag 0 no such account,
     * 2 account not activated, 3 ID number not the account's or no phone/e-mail to send to,
     * 1 found: a new code goes to the account's phone or e-mail; realNameState is the account's.
     */
    static JsonObject queryRegUser(ApiRequest req) {
        JsonObject user = account(req);
        JsonObject body = new JsonObject();
        if (user == null) {
            return flag(body, "resultFlag", 0, "用户不存在", req);
        }
        if ("false".equals(Store.str(user, "activated"))) {
            return flag(body, "resultFlag", 2, "用户未认证", req);
        }
        String idNumber = req.param("idNumber").trim();
        String own = Store.str(user, "idNumber");
        if (!idNumber.isEmpty() && !own.isEmpty() && !own.equalsIgnoreCase(idNumber)) {
            return flag(body, "resultFlag", 3, "身份证号与账号不一致", req);
        }
        String target = target(user, req.param("sendType"));
        if (target.isEmpty()) {
            return flag(body, "resultFlag", 3, "账号未绑定" + ("1".equals(req.param("sendType"))
                    ? "邮箱" : "手机"), req);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        req.store().object("smsCodes").addProperty(target, code);
        System.out.println("stand-in: recovery code " + code + " sent to " + target);
        body.addProperty("userId", Store.str(user, "userId"));
        body.addProperty("realNameState", Store.str(user, "realNameState"));
        return flag(body, "resultFlag", 1, "验证码已发送", req);
    }

    /**
     * 507 {smsIdCode, idNumber, sendType, realnameState}: retflag 0 the code is not the one last
     * sent to the account, 2 the account is real-name verified ("0") and the ID number is not its
     * own, 1 both right: the code is used up and allows one password change (41).
     */
    static JsonObject checkCode(ApiRequest req) {
        JsonObject user = account(req);
        if (user == null) {
            throw new BackendServer.Failure("1", "用户不存在");
        }
        JsonObject body = new JsonObject();
        String target = target(user, req.param("sendType"));
        JsonObject codes = req.store().object("smsCodes");
        String code = Store.str(codes, target);
        if (code.isEmpty() || !code.equals(req.param("smsIdCode").trim())) {
            return flag(body, "retflag", 0, "验证码不正确", req);
        }
        if ("0".equals(Store.str(user, "realNameState"))
                && !Store.str(user, "idNumber").equalsIgnoreCase(req.param("idNumber").trim())) {
            return flag(body, "retflag", 2, "身份证帐号不一致", req);
        }
        codes.remove(target);
        req.store().object("passwordResets").addProperty(Store.str(user, "loginName"), code);
        return flag(body, "retflag", 1, "验证通过", req);
    }

    /**
     * 41 {smsIdCode, password: MD5ForSso of the new password}: resultFlag 1 when the code passed
     * 507 for this account; the stored password becomes the new one and the account's sessions
     * end. resultFlag 0 otherwise.
     */
    static JsonObject modifyPassword(ApiRequest req) {
        JsonObject user = account(req);
        if (user == null) {
            throw new BackendServer.Failure("1", "用户不存在");
        }
        String password = req.param("password").trim().toLowerCase();
        if (!password.matches("[0-9a-f]{32}")) {
            throw new BackendServer.Failure("1", "密码格式不正确");
        }
        JsonObject body = new JsonObject();
        String loginName = Store.str(user, "loginName");
        JsonObject resets = req.store().object("passwordResets");
        String code = Store.str(resets, loginName);
        if (code.isEmpty() || !code.equals(req.param("smsIdCode").trim())) {
            return flag(body, "resultFlag", 0, "验证码已失效，请重新找回密码", req);
        }
        resets.remove(loginName);
        user.addProperty("passwordMd5", password);
        JsonArray sessions = req.store().list("sessions");
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (loginName.equals(Store.str(sessions.get(i).getAsJsonObject(), "loginName"))) {
                sessions.remove(i);
            }
        }
        return flag(body, "resultFlag", 1, "密码修改成功", req);
    }

    /**
     * 4129 {squared}: the signed-in account's gesture pattern (4-9 distinct points 0-8) is stored
     * (returned as squred by the next 37) and the gesture switch is turned on (squredFlag "0").
     */
    static JsonObject squaredUpdate(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String squared = req.param("squared").trim();
        if (!squared.matches("[0-8]{4,9}") || hasRepeat(squared)) {
            throw new BackendServer.Failure("1", "手势密码格式不正确");
        }
        user.addProperty("squred", squared);
        user.addProperty("squredFlag", "0");
        return flag(new JsonObject(), "resultFlag", 1, "手势密码设置成功", req);
    }

    /** 2918 {switchFlag "0" on / "1" off}: the signed-in account's gesture switch (squredFlag). */
    static JsonObject squaredSwitch(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String flag = req.param("switchFlag").trim();
        if (!"0".equals(flag) && !"1".equals(flag)) {
            throw new BackendServer.Failure("1", "switchFlag 只能为 0 或 1");
        }
        user.addProperty("squredFlag", flag);
        JsonObject body = new JsonObject();
        body.addProperty("squredFlag", flag);
        return flag(body, "resultFlag", 1, "设置成功", req);
    }

    /** The account named by header.userId: login name, user id, phone or e-mail; null if none. */
    private static JsonObject account(ApiRequest req) {
        String id = req.userId();
        JsonObject user = req.store().findUser(id);
        if (user == null && !id.isEmpty()) {
            for (JsonElement e : req.store().list("users")) {
                if (id.equalsIgnoreCase(Store.str(e.getAsJsonObject(), "email"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return user;
    }

    /** Where the account's codes go: its e-mail for sendType "1", else its phone. */
    private static String target(JsonObject user, String sendType) {
        return "1".equals(sendType) ? Store.str(user, "email") : Store.str(user, "mobile");
    }

    private static boolean hasRepeat(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.indexOf(s.charAt(i), i + 1) >= 0) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject flag(JsonObject body, String name, int value, String message,
            ApiRequest req) {
        req.setMessage(message);
        body.addProperty(name, value);
        body.addProperty("resultMsg", message);
        return body;
    }
}
