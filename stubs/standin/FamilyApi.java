/*
 * Imitates the Family tab's backend actions over an in-memory store: register seeds it from
 * family.json, appends to "pictures" each "helpPictures" entry it lacks, and maps each action path
 * to a handler. All handlers except companies and powerPlaces first resolve the caller's family
 * through family(), which fails without a logged-in user and creates a family when the user has
 * none, then read or edit shared store lists such as "feeLedger", "feeBindings" and
 * "healthMembers". The bind handlers accept an account only if it is found in "feeLedger" before
 * adding it to "feeBindings", and the bill views look up each binding's ledger entry again. Health
 * handlers act only on members of the user's own families and return readings merged with the
 * matching "healthStandards" ranges, newest "detect_stmp" first.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Request types of the Family tab (family.json seed): 4 the user's homes, help pictures for the
 * family modules (served by 154 from the "pictures" list), water 509/2944, gas 2943, bind 65 and
 * unbind 67 of water and gas accounts, the fee companies 2938, electricity 2920-2928, its pay
 * points 2940 and its messages 2925; and home care (homecare): members 103/104/105/112, health
 * values 106-111.
 *
 * Accounts live in "feeLedger" (the utilities' books: type 1 water, 2 electricity, 3 gas; the
 * account's company, address, arrearage, gas password); "feeBindings" holds which family bound
 * which account. A user's family is the one "families" gives for header.userId, made on first use.
 */
final class FamilyApi {

    private static final String WATER = "1";
    private static final String POWER = "2";
    private static final String GAS = "3";

    private FamilyApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("family.json");
        JsonArray pictures = server.store().list("pictures");
        for (JsonElement e : server.store().list("helpPictures")) {
            if (!pictures.contains(e)) {
                pictures.add(e);
            }
        }
        server.on("home/home.action", FamilyApi::homes);
        server.on("water/water.action", FamilyApi::waterAccounts);
        server.on("water/waterInfo.action", FamilyApi::waterInfo);
        server.on("gas/gasFeeList.action", FamilyApi::gasFeeList);
        server.on("home/addBandBiz.action", FamilyApi::bind);
        server.on("home/deleteBandBiz.action", FamilyApi::unbind);
        server.on("config/queryDictionaryConfig.action", FamilyApi::companies);
        server.on("power/getDefaultPower.action", FamilyApi::defaultPower);
        server.on("power/listBindingPowerCard.action", FamilyApi::powerList);
        server.on("power/bindingPowerCard.action", FamilyApi::bindPower);
        server.on("power/unBundlingPowerCard.action", FamilyApi::unbindPower);
        server.on("power/showPowerDetail.action", FamilyApi::powerDetail);
        server.on("power/queryPlaceList.action", FamilyApi::powerPlaces);
        server.on("power/receiveMessageDetail.action", FamilyApi::powerMessage);
        server.on("home/health/queryMember.action", FamilyApi::members);
        server.on("home/health/createMember.action", FamilyApi::createMember);
        server.on("home/health/modifyMember.action", FamilyApi::modifyMember);
        server.on("home/health/deleteMember.action", FamilyApi::deleteMember);
        server.on("home/health/queryHealthInfo.action", FamilyApi::healthInfos);
    }

    // ---------------------------------------------------------------- family

    /** The family of the request: its familyId if it is the user's, else the user's first (made when none). */
    static JsonObject family(ApiRequest req) {
        String user = req.userId();
        if (user.isEmpty()) {
            throw new BackendServer.Failure("1", "请先登录");
        }
        String wanted = req.param("familyId").isEmpty() ? req.param("familyid") : req.param("familyId");
        JsonObject first = null;
        for (JsonElement e : req.store().list("families")) {
            JsonObject f = e.getAsJsonObject();
            if (user.equals(Store.str(f, "userId"))) {
                if (wanted.isEmpty() || wanted.equals(Store.str(f, "familyId"))) {
                    return f;
                }
                if (first == null) {
                    first = f;
                }
            }
        }
        if (first != null) {
            return first;
        }
        JsonObject f = new JsonObject();
        f.addProperty("familyId", "F" + (req.store().list("families").size() + 1001) + "-" + user);
        f.addProperty("userId", user);
        f.addProperty("homeName", "我的家");
        req.store().list("families").add(f);
        return f;
    }

    /** 4: the user's homes, each with the number of watched members. */
    static JsonObject homes(ApiRequest req) {
        JsonObject own = family(req);
        JsonArray homes = new JsonArray();
        for (JsonElement e : req.store().list("families")) {
            JsonObject f = e.getAsJsonObject();
            if (!Store.str(own, "userId").equals(Store.str(f, "userId"))) {
                continue;
            }
            String familyId = Store.str(f, "familyId");
            int watchers = 0;
            for (JsonElement m : req.store().list("healthMembers")) {
                if (familyId.equals(Store.str(m.getAsJsonObject(), "familyid"))) {
                    watchers++;
                }
            }
            JsonObject home = new JsonObject();
            home.addProperty("familyId", familyId);
            home.addProperty("homeName", Store.str(f, "homeName"));
            JsonObject item = new JsonObject();
            item.addProperty("graybeardWatchers", watchers);
            item.addProperty("monitorStatus", 0);
            item.add("home", home);
            homes.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("homes", homes);
        return body;
    }

    // ---------------------------------------------------------------- ledger and bindings

    static JsonObject ledger(ApiRequest req, String type, String orgCode, String account) {
        for (JsonElement e : req.store().list("feeLedger")) {
            JsonObject l = e.getAsJsonObject();
            if (type.equals(Store.str(l, "type")) && account.equals(Store.str(l, "account"))
                    && (orgCode == null || orgCode.equals(Store.str(l, "orgCode")))) {
                return l;
            }
        }
        return null;
    }

    static JsonObject binding(ApiRequest req, String familyId, String type, String account) {
        for (JsonElement e : req.store().list("feeBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (familyId.equals(Store.str(b, "familyId")) && type.equals(Store.str(b, "type"))
                    && account.equals(Store.str(b, "account"))) {
                return b;
            }
        }
        return null;
    }

    static JsonArray bindings(ApiRequest req, String familyId, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().list("feeBindings")) {
            JsonObject b = e.getAsJsonObject();
            if (familyId.equals(Store.str(b, "familyId")) && type.equals(Store.str(b, "type"))) {
                out.add(b);
            }
        }
        return out;
    }

    private static JsonObject addBinding(ApiRequest req, String familyId, String type, String account,
            String orgCode, String orgName, String password) {
        JsonObject b = new JsonObject();
        b.addProperty("id", "B" + System.nanoTime());
        b.addProperty("familyId", familyId);
        b.addProperty("type", type);
        b.addProperty("account", account);
        b.addProperty("orgCode", orgCode);
        b.addProperty("orgName", orgName);
        b.addProperty("password", password);
        b.addProperty("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        req.store().list("feeBindings").add(b);
        return b;
    }

    // ---------------------------------------------------------------- water

    /** 509 {familyId}: the family's water accounts. */
    static JsonObject waterAccounts(ApiRequest req) {
        String familyId = Store.str(family(req), "familyId");
        JsonArray details = new JsonArray();
        for (JsonElement e : bindings(req, familyId, WATER)) {
            JsonObject b = e.getAsJsonObject();
            JsonObject l = ledger(req, WATER, Store.str(b, "orgCode"), Store.str(b, "account"));
            JsonObject d = new JsonObject();
            d.addProperty("account", Store.str(b, "account"));
            d.addProperty("waterAddr", Store.str(l, "address"));
            d.addProperty("bindingID", Store.str(b, "id"));
            details.add(d);
        }
        JsonObject body = new JsonObject();
        body.addProperty("familyId", familyId);
        body.add("details", details);
        return body;
    }

    /** 2944 {account}: the bill of one of the family's water accounts. */
    static JsonObject waterInfo(ApiRequest req) {
        String familyId = Store.str(family(req), "familyId");
        JsonObject b = binding(req, familyId, WATER, req.param("account"));
        if (b == null) {
            throw new BackendServer.Failure("1", "该户号未绑定");
        }
        JsonObject l = ledger(req, WATER, Store.str(b, "orgCode"), Store.str(b, "account"));
        JsonObject body = new JsonObject();
        body.addProperty("account", Store.str(b, "account"));
        body.addProperty("orgName", Store.str(b, "orgName"));
        body.addProperty("userName", Store.str(l, "userName"));
        body.addProperty("waterAddr", Store.str(l, "address"));
        body.addProperty("billMonth", Store.str(l, "billMonth"));
        body.addProperty("arrearage", fee(l));
        return body;
    }

    /** A positive arrearage as it stands in the books, else "". */
    private static String fee(JsonObject ledger) {
        String a = Store.str(ledger, "arrearage");
        try {
            return Double.parseDouble(a) > 0 ? a : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- gas

    /** 2943 {familyId}: the family's gas cards with arrearage; delFlag "2" when the card's password changed. */
    static JsonObject gasFeeList(ApiRequest req) {
        String familyId = Store.str(family(req), "familyId");
        JsonArray list = new JsonArray();
        for (JsonElement e : bindings(req, familyId, GAS)) {
            JsonObject b = e.getAsJsonObject();
            JsonObject l = ledger(req, GAS, Store.str(b, "orgCode"), Store.str(b, "account"));
            JsonObject item = new JsonObject();
            item.addProperty("id", Store.str(b, "id"));
            item.addProperty("familyId", familyId);
            item.addProperty("bandingAccount", Store.str(b, "account"));
            item.addProperty("bandingPassword", Store.str(b, "password"));
            item.addProperty("delFlag", Store.str(l, "password").equals(Store.str(b, "password")) ? "0" : "2");
            item.addProperty("arrearage", fee(l));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("familyId", familyId);
        body.add("gasFeeList", list);
        return body;
    }

    // ---------------------------------------------------------------- bind / unbind

    /**
     * 65 {familyId, bandingType 1 water / 3 gas, bandingAccount, bandingPassword, orgCode, orgName,
     * oldAccount}: the account must stand in the company's books (gas: with that password); an
     * account bound already is rebound (gas: new password); oldAccount names the binding replaced.
     */
    static JsonObject bind(ApiRequest req) {
        String type = req.param("bandingType");
        if (!WATER.equals(type) && !GAS.equals(type)) {
            throw new BackendServer.Failure("1", "不支持的绑定类型");
        }
        String familyId = Store.str(family(req), "familyId");
        String account = req.param("bandingAccount");
        if (account.isEmpty()) {
            throw new BackendServer.Failure("1", "请输入户号");
        }
        JsonObject l = ledger(req, type, req.param("orgCode"), account);
        if (l == null) {
            throw new BackendServer.Failure("1", "户号不存在，请核对缴费单位和户号");
        }
        if (GAS.equals(type) && !Store.str(l, "password").equals(req.param("bandingPassword"))) {
            throw new BackendServer.Failure("1", "密码错误");
        }
        JsonObject existing = binding(req, familyId, type, account);
        String old = req.param("oldAccount");
        if (!old.isEmpty() && !old.equals(account)) {
            if (existing != null) {
                throw new BackendServer.Failure("1", "该户号已绑定");
            }
            JsonObject replaced = binding(req, familyId, type, old);
            if (replaced != null) {
                req.store().list("feeBindings").remove(replaced);
            }
            existing = null;
        }
        if (existing != null) {
            if (GAS.equals(type)) {
                existing.addProperty("password", req.param("bandingPassword"));
                req.setMessage("修改成功");
                return idBody(existing);
            }
            throw new BackendServer.Failure("1", "该户号已绑定");
        }
        JsonObject b = addBinding(req, familyId, type, account, req.param("orgCode"), req.param("orgName"),
                req.param("bandingPassword"));
        req.setMessage("绑定成功");
        return idBody(b);
    }

    private static JsonObject idBody(JsonObject binding) {
        JsonObject body = new JsonObject();
        body.addProperty("id", Store.str(binding, "id"));
        return body;
    }

    /** 67 {id}: removes one of the user's water or gas bindings. */
    static JsonObject unbind(ApiRequest req) {
        String familyId = Store.str(family(req), "familyId");
        String id = req.param("id");
        for (Iterator<JsonElement> it = req.store().list("feeBindings").iterator(); it.hasNext();) {
            JsonObject b = it.next().getAsJsonObject();
            if (id.equals(Store.str(b, "id")) && familyId.equals(Store.str(b, "familyId"))) {
                it.remove();
                req.setMessage("解绑成功");
                return new JsonObject();
            }
        }
        throw new BackendServer.Failure("1", "绑定记录不存在");
    }

    /** 2938 {type}: the companies of a fee type (1 water, 2 electricity, 3 gas). */
    static JsonObject companies(ApiRequest req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : req.store().list("feeCompanies")) {
            JsonObject c = e.getAsJsonObject();
            if (req.param("type").equals(Store.str(c, "type"))) {
                JsonObject item = new JsonObject();
                item.addProperty("confKey", Store.str(c, "confKey"));
                item.addProperty("confName", Store.str(c, "confName"));
                list.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.add("configEntityList", list);
        return body;
    }

    // ---------------------------------------------------------------- electricity

    private static JsonObject powerItem(ApiRequest req, JsonObject b) {
        JsonObject l = ledger(req, POWER, Store.str(b, "orgCode"), Store.str(b, "account"));
        JsonObject item = new JsonObject();
        item.addProperty("zhh", Store.str(b, "account"));
        item.addProperty("busiid", Store.str(b, "id"));
        item.addProperty("status", "1");
        item.addProperty("createtime", Store.str(b, "createtime"));
        item.addProperty("busitime", Store.str(b, "createtime"));
        item.addProperty("address", Store.str(l, "address"));
        item.addProperty("userName", Store.str(l, "userName"));
        item.addProperty("powerFee", fee(l));
        item.addProperty("df", Store.str(l, "df"));
        item.addProperty("dfny", Store.str(l, "billMonth"));
        return item;
    }

    /** 2927: the number of bound electricity accounts and the first one's bill. */
    static JsonObject defaultPower(ApiRequest req) {
        JsonArray list = bindings(req, Store.str(family(req), "familyId"), POWER);
        JsonObject body = list.size() > 0 ? powerItem(req, list.get(0).getAsJsonObject()) : new JsonObject();
        body.addProperty("totalCount", String.valueOf(list.size()));
        return body;
    }

    /** 2928: every bound electricity account with its bill. */
    static JsonObject powerList(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : bindings(req, Store.str(family(req), "familyId"), POWER)) {
            out.add(powerItem(req, e.getAsJsonObject()));
        }
        JsonObject body = new JsonObject();
        body.add("powerList", out);
        return body;
    }

    /** 2920 {zhh, orgCode, orgName}: binds an account of the power company's books. */
    static JsonObject bindPower(ApiRequest req) {
        String familyId = Store.str(family(req), "familyId");
        String zhh = req.param("zhh");
        JsonObject l = ledger(req, POWER, req.param("orgCode").isEmpty() ? null : req.param("orgCode"), zhh);
        if (zhh.isEmpty() || l == null) {
            throw new BackendServer.Failure("1", "户号不存在，请核对后重新输入");
        }
        if (binding(req, familyId, POWER, zhh) != null) {
            throw new BackendServer.Failure("1", "该户号已绑定");
        }
        String orgName = req.param("orgName");
        addBinding(req, familyId, POWER, zhh, Store.str(l, "orgCode"), orgName, "");
        req.setMessage("绑定成功");
        return new JsonObject();
    }

    /** 2921 {zhh}: unbinds one of the family's electricity accounts. */
    static JsonObject unbindPower(ApiRequest req) {
        JsonObject b = binding(req, Store.str(family(req), "familyId"), POWER, req.param("zhh"));
        if (b == null) {
            throw new BackendServer.Failure("1", "该户号未绑定");
        }
        req.store().list("feeBindings").remove(b);
        req.setMessage("解绑成功");
        return new JsonObject();
    }

    /** 2922 {zhh}: the bill of one bound electricity account. */
    static JsonObject powerDetail(ApiRequest req) {
        JsonObject b = binding(req, Store.str(family(req), "familyId"), POWER, req.param("zhh"));
        if (b == null) {
            throw new BackendServer.Failure("1", "该户号未绑定");
        }
        return powerItem(req, b);
    }

    /** 2940: the electricity pay points. */
    static JsonObject powerPlaces(ApiRequest req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().list("powerFeePlaces")) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("powerFeePlaceList", out);
        return body;
    }

    /** 2925 {id}: one of the user's power messages ("powerMessages"), marked read. */
    static JsonObject powerMessage(ApiRequest req) {
        String user = Store.str(family(req), "userId");
        for (JsonElement e : req.store().list("powerMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (req.param("id").equals(Store.str(m, "id")) && user.equals(Store.str(m, "userId"))) {
                m.addProperty("readFlag", "1");
                return m.deepCopy();
            }
        }
        throw new BackendServer.Failure("1", "消息不存在");
    }

    // ---------------------------------------------------------------- home care

    private static final java.util.regex.Pattern ID_CARD =
            java.util.regex.Pattern.compile("\\d{14}[0-9a-zA-Z]|\\d{17}[0-9a-zA-Z]");
    private static final java.util.regex.Pattern NICKNAME =
            java.util.regex.Pattern.compile("[\\u4e00-\\u9fa5A-Za-z0-9]+");

    /** The watched member with this id in one of the user's families, else a failure. */
    private static JsonObject member(ApiRequest req, String id) {
        String user = Store.str(family(req), "userId");
        for (JsonElement e : req.store().list("healthMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (id.equals(Store.str(m, "id")) && familyOf(req, user, Store.str(m, "familyid"))) {
                return m;
            }
        }
        throw new BackendServer.Failure("1", "该成员不存在");
    }

    private static boolean familyOf(ApiRequest req, String user, String familyId) {
        for (JsonElement e : req.store().list("families")) {
            JsonObject f = e.getAsJsonObject();
            if (familyId.equals(Store.str(f, "familyId")) && user.equals(Store.str(f, "userId"))) {
                return true;
            }
        }
        return false;
    }

    /** The checked nickname and id number of a create or modify request. */
    private static void checkMember(String callas, String cardNo) {
        if (callas.isEmpty() || !NICKNAME.matcher(callas).matches()) {
            throw new BackendServer.Failure("1", "昵称只能输入中文、字母或者数字");
        }
        if (!ID_CARD.matcher(cardNo).matches()) {
            throw new BackendServer.Failure("1", "身份证格式不正确");
        }
    }

    private static JsonObject memberIn(ApiRequest req, String familyId, String cardNo) {
        for (JsonElement e : req.store().list("healthMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (familyId.equals(Store.str(m, "familyid")) && cardNo.equalsIgnoreCase(Store.str(m, "cardNo"))) {
                return m;
            }
        }
        return null;
    }

    /** 103 {familyid}: the family's watched members with their last check and its verdicts. */
    static JsonObject members(ApiRequest req) {
        String familyId = Store.str(family(req), "familyId");
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store().list("healthMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (!familyId.equals(Store.str(m, "familyid"))) {
                continue;
            }
            JsonObject item = m.deepCopy();
            String card = Store.str(m, "cardNo");
            JsonObject person = null;
            for (JsonElement p : req.store().list("healthPeople")) {
                if (card.equalsIgnoreCase(Store.str(p.getAsJsonObject(), "cardNo"))) {
                    person = p.getAsJsonObject();
                }
            }
            item.addProperty("name", Store.str(person, "name"));
            item.addProperty("high", Store.str(person, "high"));
            item.addProperty("weight", Store.str(person, "weight"));
            String last = "";
            for (JsonObject info : readings(req, card, null)) {
                if (Store.str(info, "detect_stmp").compareTo(last) > 0) {
                    last = Store.str(info, "detect_stmp");
                }
            }
            item.addProperty("detect_stmp", last);
            JsonObject comm = new JsonObject();
            comm.addProperty("XUEYA", verdict(req, card, "1", "sys", "dia"));
            comm.addProperty("XUETANG", verdict(req, card, "3", "glu"));
            comm.addProperty("BMI", verdict(req, card, "4", "bmi"));
            item.add("commDatas", comm);
            out.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("familyid", familyId);
        body.add("members", out);
        return body;
    }

    /** "1" when the latest reading of the type has a value outside its normal range, "0" when not, "" without one. */
    private static String verdict(ApiRequest req, String card, String type, String... fields) {
        java.util.List<JsonObject> list = readings(req, card, type);
        if (list.isEmpty()) {
            return "";
        }
        JsonObject latest = list.get(0);
        for (String f : fields) {
            if (outside(latest, f)) {
                return "1";
            }
        }
        return "0";
    }

    /** The value of field f against its f_down/f_top range (glu: glu2_down/glu2_top). */
    private static boolean outside(JsonObject reading, String f) {
        String range = "glu".equals(f) ? "glu2" : f;
        try {
            double v = Double.parseDouble(Store.str(reading, f));
            return v < Double.parseDouble(Store.str(reading, range + "_down"))
                    || v > Double.parseDouble(Store.str(reading, range + "_top"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The readings of a card (of one type, or all when type is null), newest first, with the type's ranges and units. */
    private static java.util.List<JsonObject> readings(ApiRequest req, String card, String type) {
        java.util.List<JsonObject> out = new java.util.ArrayList<JsonObject>();
        for (JsonElement e : req.store().list("healthInfos")) {
            JsonObject info = e.getAsJsonObject();
            String t = Store.str(info, "type");
            if (!card.equalsIgnoreCase(Store.str(info, "card_no")) || (type != null && !type.equals(t))) {
                continue;
            }
            JsonObject item = info.deepCopy();
            for (JsonElement s : req.store().list("healthStandards")) {
                JsonObject std = s.getAsJsonObject();
                if (t.equals(Store.str(std, "type"))) {
                    for (java.util.Map.Entry<String, JsonElement> f : std.entrySet()) {
                        if (!"type".equals(f.getKey())) {
                            item.add(f.getKey(), f.getValue());
                        }
                    }
                }
            }
            if ("1".equals(t)) {
                item.addProperty("is_abnormal_xypr", outside(item, "xypr") ? "1" : "0");
            }
            out.add(item);
        }
        out.sort((a, b) -> Store.str(b, "detect_stmp").compareTo(Store.str(a, "detect_stmp")));
        return out;
    }

    /** 105 {familyid, cardNo, callas, picid}: watches a member (one id number once per family). */
    static JsonObject createMember(ApiRequest req) {
        String familyId = Store.str(family(req), "familyId");
        String callas = req.param("callas");
        String cardNo = req.param("cardNo").trim();
        checkMember(callas, cardNo);
        if (memberIn(req, familyId, cardNo) != null) {
            throw new BackendServer.Failure("1", "该成员已关注");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", "M" + System.nanoTime());
        m.addProperty("familyid", familyId);
        m.addProperty("cardNo", cardNo);
        m.addProperty("callas", callas);
        m.addProperty("picid", req.param("picid"));
        req.store().list("healthMembers").add(m);
        req.setMessage("添加成功");
        return new JsonObject();
    }

    /** 112 {id, familyid, cardNo, callas, picid}: changes a member; an empty picid keeps the picture. */
    static JsonObject modifyMember(ApiRequest req) {
        JsonObject m = member(req, req.param("id"));
        String callas = req.param("callas");
        String cardNo = req.param("cardNo").trim();
        checkMember(callas, cardNo);
        JsonObject other = memberIn(req, Store.str(m, "familyid"), cardNo);
        if (other != null && other != m) {
            throw new BackendServer.Failure("1", "该成员已关注");
        }
        m.addProperty("callas", callas);
        m.addProperty("cardNo", cardNo);
        if (!req.param("picid").isEmpty()) {
            m.addProperty("picid", req.param("picid"));
        }
        req.setMessage("修改成功");
        return new JsonObject();
    }

    /** 104 {id}: stops watching a member. */
    static JsonObject deleteMember(ApiRequest req) {
        req.store().list("healthMembers").remove(member(req, req.param("id")));
        req.setMessage("删除成功");
        return new JsonObject();
    }

    /** 106-109, 111 {card_no, health_std_type}: a watched member's readings of one kind, newest first. */
    static JsonObject healthInfos(ApiRequest req) {
        String user = Store.str(family(req), "userId");
        String card = req.param("card_no");
        boolean watched = false;
        for (JsonElement e : req.store().list("healthMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (card.equalsIgnoreCase(Store.str(m, "cardNo")) && familyOf(req, user, Store.str(m, "familyid"))) {
                watched = true;
            }
        }
        if (!watched) {
            throw new BackendServer.Failure("1", "未关注该成员");
        }
        JsonArray out = new JsonArray();
        for (JsonObject info : readings(req, card, req.param("health_std_type"))) {
            out.add(info);
        }
        JsonObject body = new JsonObject();
        body.add("healthInfos", out);
        return body;
    }
}
