package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Request types of registration: 501 a new account (its SMS code comes from 503, CityServiceApi's),
 * 504 sign-in with a citizen card read over NFC (binding the card to its holder's account when the
 * holder's password is given), 2964 the authInfo handed to Alipay. The city's citizen cards are
 * the seed's "citizenCards" {smkh, name, idNumber}; a card is bound to the account whose
 * citizenCard is its number. New accounts go into the store's "users" as 37 (StartApi) reads them.
 */
final class RegisterApi {

    private RegisterApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("register.json");
        server.on("user/registerUserNew.action", RegisterApi::registerUser);
        server.on("user/userLoginForsmk.action", RegisterApi::cardLogin);
        server.on("user/alipayAuthentication.action", RegisterApi::alipayAuth);
    }

    /**
     * 501 {loginName, mobile, smsCode, password: MD5ForSso, registerType, smkh (optional)}: the
     * name and the phone must be free, the code the one last sent to the phone (used up here). With
     * smkh the card must be a known, unbound one: it is bound to the new account, which takes the
     * holder's name and ID number and counts as real-name verified ("0"); otherwise "1".
     */
    static JsonObject registerUser(ApiRequest req) {
        Store store = req.store();
        String loginName = req.param("loginName").trim();
        String mobile = req.param("mobile").trim();
        String password = req.param("password").trim().toLowerCase();
        if (loginName.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入用户名");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.Failure("1", "手机号码格式不正确");
        }
        if (!password.matches("[0-9a-f]{32}")) {
            throw new BackendServer.Failure("1", "密码格式不正确");
        }
        if (store.findUser(loginName) != null) {
            throw new BackendServer.Failure("1", "用户名已存在");
        }
        if (store.findUser(mobile) != null) {
            throw new BackendServer.Failure("1", "该手机号码已注册");
        }
        JsonObject card = null;
        String smkh = req.param("smkh").trim();
        if (!smkh.isEmpty()) {
            card = card(store, smkh);
            if (card == null) {
                throw new BackendServer.Failure("1", "该市民卡数据不存在");
            }
            if (boundTo(store, smkh) != null) {
                throw new BackendServer.Failure("1", "该市民卡已绑定其他帐号");
            }
        }
        JsonObject codes = store.object("smsCodes");
        String code = Store.str(codes, mobile);
        if (code.isEmpty() || !code.equals(req.param("smsCode").trim())) {
            throw new BackendServer.Failure("1", "短信验证码不正确");
        }
        codes.remove(mobile);

        JsonObject user = new JsonObject();
        user.addProperty("loginName", loginName);
        user.addProperty("userId", loginName);
        user.addProperty("ssoUserId", nextSsoUserId(store));
        user.addProperty("passwordMd5", password);
        user.addProperty("userName", card == null ? loginName : Store.str(card, "name"));
        user.addProperty("realNameState", card == null ? "1" : "0");
        user.addProperty("hasLianTong", "0");
        user.addProperty("squred", "");
        user.addProperty("squredFlag", "1");
        user.addProperty("activated", "true");
        user.addProperty("mobile", mobile);
        user.addProperty("idNumber", card == null ? "" : Store.str(card, "idNumber"));
        user.addProperty("citizenCard", smkh);
        user.addProperty("pictureId", "");
        store.list("users").add(user);
        req.setMessage("注册成功");
        JsonObject body = new JsonObject();
        body.addProperty("loginName", loginName);
        body.addProperty("resultFlag", 1);
        return body;
    }

    /**
     * 504 {smkh, password: "" or MD5ForSso, realnameType}: signs in (resultFlag 1, the reply of 37)
     * the account the card is bound to. An unbound card: retStatus 2 when its holder has no account
     * (register one, 501 with smkh), 3 with the holder's userName when the holder has one (no
     * password given) — with that account's password the card is bound to it and it signs in.
     * retStatus 1: no such card; 4: wrong password.
     */
    static JsonObject cardLogin(ApiRequest req) {
        Store store = req.store();
        String smkh = req.param("smkh").trim();
        String password = req.param("password").trim();
        JsonObject card = smkh.isEmpty() ? null : card(store, smkh);
        if (card == null) {
            throw new BackendServer.Failure("1", "该市民卡数据不存在");
        }
        JsonObject user = boundTo(store, smkh);
        if (user == null) {
            user = holder(store, Store.str(card, "idNumber"));
            if (user == null) {
                throw new BackendServer.Failure("2", "该市民卡尚未注册");
            }
            if (password.isEmpty()) {
                JsonObject body = new JsonObject();
                body.addProperty("userName", Store.str(card, "name"));
                throw new BackendServer.Failure("3", "该市民卡尚未绑定帐号", body);
            }
        }
        if (!password.isEmpty() && !password.equalsIgnoreCase(Store.str(user, "passwordMd5"))) {
            throw new BackendServer.Failure("4", "密码错误");
        }
        if (!smkh.equals(Store.str(user, "citizenCard"))) {
            user.addProperty("citizenCard", smkh);
            user.addProperty("realNameState", "0");
        }
        // The card stands for the password: sign in as 37 does.
        JsonObject header = new JsonObject();
        header.addProperty("userId", Store.str(user, "loginName"));
        JsonObject login = new JsonObject();
        login.addProperty("password", Store.str(user, "passwordMd5"));
        ApiRequest signIn = new ApiRequest("user/userLogin.action", header, login.toString(), store,
                req.baseUrl());
        JsonObject body = StartApi.userLogin(signIn);
        req.setMessage(signIn.message());
        return body;
    }

    /**
     * 2964 {}: the authInfo string the app passes to Alipay's AuthTask, built from the seed's
     * "alipayAuth" settings with a new target_id for this request.
     */
    static JsonObject alipayAuth(ApiRequest req) {
        JsonObject settings = req.store().object("alipayAuth");
        if (Store.str(settings, "app_id").isEmpty() || Store.str(settings, "pid").isEmpty()) {
            throw new BackendServer.Failure("1", "支付宝授权未开通");
        }
        String authInfo = "apiname=com.alipay.account.auth&app_id=" + Store.str(settings, "app_id")
                + "&app_name=mc&auth_type=AUTHACCOUNT&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                + "&pid=" + Store.str(settings, "pid") + "&product_id=APP_FAST_LOGIN&scope="
                + Store.str(settings, "scope") + "&target_id="
                + UUID.randomUUID().toString().replace("-", "");
        JsonObject body = new JsonObject();
        body.addProperty("authInfo", authInfo);
        return body;
    }

    private static JsonObject card(Store store, String smkh) {
        for (JsonElement e : store.list("citizenCards")) {
            if (smkh.equals(Store.str(e.getAsJsonObject(), "smkh"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account the card is bound to; null if none. */
    private static JsonObject boundTo(Store store, String smkh) {
        for (JsonElement e : store.list("users")) {
            if (smkh.equals(Store.str(e.getAsJsonObject(), "citizenCard"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The account with the ID number; null if none. */
    private static JsonObject holder(Store store, String idNumber) {
        for (JsonElement e : store.list("users")) {
            if (!idNumber.isEmpty()
                    && idNumber.equalsIgnoreCase(Store.str(e.getAsJsonObject(), "idNumber"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String nextSsoUserId(Store store) {
        long max = 100000;
        for (JsonElement e : store.list("users")) {
            try {
                max = Math.max(max, Long.parseLong(Store.str(e.getAsJsonObject(), "ssoUserId")));
            } catch (NumberFormatException ex) {
                // not a number: not counted
            }
        }
        return String.valueOf(max + 1);
    }
}
