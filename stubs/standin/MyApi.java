package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Request types of the "my" area: the My tab (2904, 2914-2917), fund (2), licences (294),
 * cars and violations (295, 24, 25), calendar (20, 12), social insurance (2702, 88888, 2905),
 * personal centre (2929, 2930, 2931, 2933), wallet (2947), the My tab's module tips (2959) and
 * credit services (2966 Zhima credit, 2967/2968 credit loan, 2969 finance products). Seed data:
 * my.json (lists keyed by the user's userId or idNumber; video devices by familyId).
 */
final class MyApi {

    private static final Pattern CAR_NUMBER = Pattern.compile("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$");

    private MyApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("my.json");
        server.on("me/meNew.action", MyApi::meNew);
        server.on("me/yuxiang.action", MyApi::yunXiang);
        server.on("fund/queryFundBanlance.action", MyApi::fundBalance);
        server.on("me/lianTong.action", MyApi::lianTong);
        server.on("fund/fund.action", MyApi::fund);
        server.on("dLicense/queryDLicenseList.action", MyApi::licenseList);
        server.on("dLicense/queryDriverCarList.action", MyApi::carList);
        server.on("me/peccancy/queryCarInfo.action", MyApi::addCar);
        server.on("me/peccancy/queryPeccancyInfo.action", MyApi::peccancyList);
        server.on("calendar/queryMyCalendarByMonth.action", MyApi::calendarByMonth);
        server.on("calendar/addCalendarTask.action", MyApi::addCalendarTask);
        server.on("me/socialSecurity/querySocialNewPay.action", MyApi::socialBind);
        server.on("me/socialSecurity/querySocialInfo.action", MyApi::socialInfo);
        server.on("me/socialSecurity/querySocial.action", MyApi::socialById);
        server.on("me/socialSecurity/querySocialShow.action", MyApi::socialShow);
        server.on("me/queryPersonalInfo.action", MyApi::personalInfo);
        server.on("me/queryUserRealInfo.action", MyApi::realInfo);
        server.on("me/updateUserRealInfo.action", MyApi::updateRealInfo);
        server.on("dimension/queryQrUse.action", MyApi::qrUse);
        server.on("tuxedo/queryEpayBindRealName.action", MyApi::epayBind);
        server.on("dfunctip/queryTip.action", MyApi::moduleTip);
        server.on("alipay/queryAlipayzmxy.action", MyApi::zhima);
        server.on("chinaums/queryMyCredit.action", MyApi::queryCredit);
        server.on("chinaums/openMyCredit.action", MyApi::openCredit);
        server.on("chinaums/queryJptInfo.action", MyApi::financeInfo);
    }

    /** 2915: the My tab summary (MeNewEntity) of the current user. */
    static JsonObject meNew(ApiRequest req) {
        JsonObject user = req.signedInUser();
        JsonObject me = new JsonObject();
        for (String key : new String[] {"userName", "pictureId", "citizenCard", "idNumber"}) {
            me.addProperty(key, Store.str(user, key));
        }
        JsonObject body = new JsonObject();
        body.add("meInfo", me);
        body.addProperty("calendarCount", String.valueOf(Store.array(user, "calendarTasks").size()));
        JsonObject dlicense = new JsonObject();
        List<JsonObject> licenses = byField(req, "myLicenses", "idNumber", Store.str(user, "idNumber"));
        dlicense.addProperty("integration", licenses.isEmpty() ? ""
                : Store.str(licenses.get(0), "integration"));
        body.add("dlicense", dlicense);
        // "" when the user has no car, else the number of unhandled violations of the user's cars
        JsonObject count = new JsonObject();
        List<JsonObject> cars = byField(req, "myCars", "userId", Store.str(user, "userId"));
        int unhandled = 0;
        for (JsonObject car : cars) {
            unhandled += unhandledCount(req, Store.str(car, "carNumber"));
        }
        count.addProperty("count", cars.isEmpty() ? "" : String.valueOf(unhandled));
        body.add("count", count);
        int total = 0;
        for (JsonElement e : Store.array(user, "scores")) {
            total += num(Store.str(e.getAsJsonObject(), "score"));
        }
        body.addProperty("totalScore", String.valueOf(total));
        // the family's homes (Family tab, request 4), each with its bound video devices
        JsonArray homes = FamilyApi.homes(req).getAsJsonArray("homes");
        for (JsonElement e : homes) {
            JsonObject home = e.getAsJsonObject();
            String familyId = Store.str(home.getAsJsonObject("home"), "familyId");
            home.addProperty("monitorStatus", byField(req, "myMonitors", "familyId", familyId).size());
        }
        body.add("homes", homes);
        return body;
    }

    /** 2914: the cloud disk figures of the user's disk (DiskApi); sizes carry a two-character unit. */
    static JsonObject yunXiang(ApiRequest req) {
        JsonObject body = new JsonObject();
        body.add("networkDisk", DiskApi.figures(req.store(), Store.str(req.signedInUser(), "userId")));
        return body;
    }

    /** 2916: the balance of the user's own fund account, "" when there is none. */
    static JsonObject fundBalance(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String balance = "";
        for (JsonObject f : byField(req, "myFunds", "ownerIdNumber", Store.str(user, "idNumber"))) {
            if ("1".equals(Store.str(f, "isSelf"))) {
                balance = Store.str(f, "balance");
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("fundBalance", balance);
        return body;
    }

    /** 2917: the user's Unicom account {status, balance}; status "1" when the user has none. */
    static JsonObject lianTong(ApiRequest req) {
        JsonObject user = req.signedInUser();
        List<JsonObject> rows = byField(req, "myUnicom", "userId", Store.str(user, "userId"));
        JsonObject unicom = new JsonObject();
        unicom.addProperty("status", rows.isEmpty() ? "1" : Store.str(rows.get(0), "status"));
        unicom.addProperty("balance", rows.isEmpty() ? "" : Store.str(rows.get(0), "balance"));
        JsonObject body = new JsonObject();
        body.add("unicom", unicom);
        return body;
    }

    /** 2 {idNumber}: the fund accounts of the person (FundPerInfo rows). */
    static JsonObject fund(ApiRequest req) {
        String idNumber = idNumber(req);
        JsonArray rows = new JsonArray();
        for (JsonObject f : byField(req, "myFunds", "ownerIdNumber", idNumber)) {
            JsonObject row = f.deepCopy();
            row.remove("ownerIdNumber");
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("fundList", rows);
        return body;
    }

    /** 294 {idNumber}: the person's driving licences. */
    static JsonObject licenseList(ApiRequest req) {
        JsonArray rows = new JsonArray();
        for (JsonObject l : byField(req, "myLicenses", "idNumber", idNumber(req))) {
            rows.add(l.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("licenseList", rows);
        return body;
    }

    /** 295: the user's cars with their unhandled violation counts. */
    static JsonObject carList(ApiRequest req) {
        JsonObject user = req.signedInUser();
        JsonArray rows = new JsonArray();
        for (JsonObject car : byField(req, "myCars", "userId", Store.str(user, "userId"))) {
            JsonObject row = new JsonObject();
            row.addProperty("carNumber", Store.str(car, "carNumber"));
            row.addProperty("carType", Store.str(car, "carType"));
            row.addProperty("peccancyCount",
                    String.valueOf(unhandledCount(req, Store.str(car, "carNumber"))));
            rows.add(row);
        }
        JsonObject body = new JsonObject();
        body.add("carList", rows);
        return body;
    }

    /**
     * 24 {carNumber, carType, engineNumber}: checks the car against the vehicle register and adds
     * it to the user's cars.
     */
    static JsonObject addCar(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String carNumber = req.param("carNumber").trim().toUpperCase();
        String engine = req.param("engineNumber").trim();
        if (carNumber.isEmpty() || engine.isEmpty()) {
            throw new BackendServer.Failure("1", "车牌号和发动机号不能为空");
        }
        if (!CAR_NUMBER.matcher(carNumber).matches()) {
            throw new BackendServer.Failure("1", "车牌号格式不正确");
        }
        JsonObject vehicle = null;
        for (JsonObject v : byField(req, "myVehicles", "carNumber", carNumber)) {
            String registered = Store.str(v, "engineNumber");
            if (registered.endsWith(engine) || engine.endsWith(registered)) {
                vehicle = v;
            }
        }
        if (vehicle == null) {
            throw new BackendServer.Failure("1", "车牌号与发动机号不匹配");
        }
        String userId = Store.str(user, "userId");
        for (JsonObject car : byField(req, "myCars", "userId", userId)) {
            if (carNumber.equals(Store.str(car, "carNumber"))) {
                throw new BackendServer.Failure("1", "该车辆已添加");
            }
        }
        JsonObject car = new JsonObject();
        car.addProperty("userId", userId);
        car.addProperty("carNumber", carNumber);
        car.addProperty("carType", Store.str(vehicle, "carType"));
        car.addProperty("engineNumber", Store.str(vehicle, "engineNumber"));
        req.store().list("myCars").add(car);
        JsonObject body = new JsonObject();
        body.addProperty("carNumber", carNumber);
        body.addProperty("carType", Store.str(vehicle, "carType"));
        return body;
    }

    /** 25 {carNumber}: the violations of one of the user's cars, newest first as stored. */
    static JsonObject peccancyList(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String carNumber = req.param("carNumber");
        boolean owned = false;
        for (JsonObject car : byField(req, "myCars", "userId", Store.str(user, "userId"))) {
            owned |= carNumber.equals(Store.str(car, "carNumber"));
        }
        if (!owned) {
            throw new BackendServer.Failure("1", "未添加该车辆");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject p : byField(req, "myPeccancies", "carNumber", carNumber)) {
            rows.add(p.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("peccancyList", rows);
        return body;
    }

    /** 20 {month yyyy-MM}: the user's tasks of that month. */
    static JsonObject calendarByMonth(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String month = req.param("month");
        JsonArray rows = new JsonArray();
        for (JsonElement e : Store.array(user, "calendarTasks")) {
            JsonObject t = e.getAsJsonObject();
            if (!month.isEmpty() && Store.str(t, "date").startsWith(month)) {
                JsonObject row = new JsonObject();
                row.addProperty("taskId", Store.str(t, "id"));
                row.addProperty("title", Store.str(t, "title"));
                row.addProperty("taskDate", Store.str(t, "date"));
                rows.add(row);
            }
        }
        JsonObject body = new JsonObject();
        body.add("taskList", rows);
        return body;
    }

    /** 12 {title, taskDate}: adds a task to the user's calendar. */
    static JsonObject addCalendarTask(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String title = req.param("title").trim();
        String date = req.param("taskDate");
        if (title.isEmpty()) {
            throw new BackendServer.Failure("1", "日程内容不能为空");
        }
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new BackendServer.Failure("1", "日期格式不正确");
        }
        JsonArray tasks = Store.array(user, "calendarTasks");
        if (!user.has("calendarTasks")) {
            user.add("calendarTasks", tasks);
        }
        int max = 0;
        for (JsonElement e : tasks) {
            max = Math.max(max, num(Store.str(e.getAsJsonObject(), "id")));
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", String.valueOf(max + 1));
        t.addProperty("date", date);
        t.addProperty("title", title);
        tasks.add(t);
        JsonObject body = new JsonObject();
        body.addProperty("taskId", String.valueOf(max + 1));
        return body;
    }

    /**
     * 2904 {idNumber}: whether the person has a social insurance account. isBind "0" with a
     * paid-months tip ("####" stands for date), "2" when there is no account.
     */
    static JsonObject socialBind(ApiRequest req) {
        List<JsonObject> accounts = byField(req, "mySocialAccounts", "idNumber", idNumber(req));
        JsonObject body = new JsonObject();
        if (accounts.isEmpty()) {
            body.addProperty("isBind", "2");
            body.addProperty("accountId", "");
            return body;
        }
        JsonObject a = accounts.get(0);
        body.addProperty("isBind", "0");
        body.addProperty("accountId", Store.str(a, "accountId"));
        body.addProperty("info", "累计缴费####个月");
        body.addProperty("date", Store.str(a, "payMonths"));
        return body;
    }

    /** 2702 {accountId, payDate MM}: the account and the payments of that month (else the latest). */
    static JsonObject socialInfo(ApiRequest req) {
        String accountId = req.param("accountId");
        List<JsonObject> accounts = byField(req, "mySocialAccounts", "accountId", accountId);
        if (accountId.isEmpty() || accounts.isEmpty()) {
            throw new BackendServer.Failure("1", "未查到社保账户");
        }
        JsonObject a = accounts.get(0);
        JsonObject pay = payment(req, accountId, req.param("payDate"));
        JsonObject entity = new JsonObject();
        entity.addProperty("accountPeriod", Store.str(pay, "accountPeriod"));
        entity.addProperty("username", Store.str(a, "username"));
        entity.addProperty("accountId", accountId);
        entity.addProperty("companyName", Store.str(a, "companyName"));
        entity.addProperty("state", Store.str(a, "state"));
        entity.addProperty("identifier", Store.str(a, "idNumber"));
        JsonObject body = amounts(pay);
        body.add("socialEntity", entity);
        return body;
    }

    /** 88888 {idNumber, isSample, name}: the person's latest social insurance payments. */
    static JsonObject socialById(ApiRequest req) {
        List<JsonObject> accounts = byField(req, "mySocialAccounts", "idNumber", idNumber(req));
        if (accounts.isEmpty()) {
            throw new BackendServer.Failure("1", "未查到社保信息");
        }
        JsonObject a = accounts.get(0);
        JsonObject body = amounts(payment(req, Store.str(a, "accountId"), ""));
        body.addProperty("ldrybh", Store.str(a, "ldrybh"));
        body.addProperty("dwmc", Store.str(a, "companyName"));
        body.addProperty("jyqk", Store.str(a, "state"));
        body.addProperty("idnumber", Store.str(a, "idNumber"));
        return body;
    }

    /**
     * 2905 {accountId, socialType, socialPay, index (page from 1), pageSize}: one page of the
     * account's records; socialPay "0" the employment records, "1" the payments of the type.
     */
    static JsonObject socialShow(ApiRequest req) {
        String accountId = req.param("accountId");
        String socialPay = req.param("socialPay");
        String socialType = req.param("socialType");
        int page = Math.max(1, num(req.param("index")));
        int size = num(req.param("pageSize")) <= 0 ? 30 : num(req.param("pageSize"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : byField(req, "mySocialRecords", "accountId", accountId)) {
            if (socialPay.equals(Store.str(r, "socialPay"))
                    && ("0".equals(socialPay) || socialType.equals(Store.str(r, "socialType")))) {
                rows.add(r);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject r = rows.get(i).deepCopy();
            r.remove("socialPay");
            r.remove("socialType");
            out.add(r);
        }
        JsonObject body = new JsonObject();
        body.add("socialLsit", out);
        return body;
    }

    /** 2929: the personal centre header and the user's QR code id. */
    static JsonObject personalInfo(ApiRequest req) {
        JsonObject user = req.signedInUser();
        JsonObject body = new JsonObject();
        body.addProperty("userName", Store.str(user, "userName"));
        body.addProperty("nickName", Store.str(user, "nickName"));
        body.addProperty("mobile", Store.str(user, "mobile"));
        body.addProperty("pictureId", Store.str(user, "pictureId"));
        body.addProperty("qrId", qrId(req, user));
        return body;
    }

    /** 2930: the real-name record (UserRealInfo). */
    static JsonObject realInfo(ApiRequest req) {
        JsonObject user = req.signedInUser();
        JsonObject info = realInfoRow(req, user);
        JsonObject body = new JsonObject();
        body.addProperty("userName", Store.str(user, "userName"));
        body.addProperty("mobile", Store.str(user, "mobile"));
        body.addProperty("idNumber", Store.str(user, "idNumber"));
        for (String key : new String[] {"gjjNumber", "socialNumber", "citizenNumber", "company",
                "gjjCompany", "position"}) {
            body.addProperty(key, Store.str(info, key));
        }
        return body;
    }

    /** 2931 {company} or {position}: stores the one field sent. */
    static JsonObject updateRealInfo(ApiRequest req) {
        JsonObject user = req.signedInUser();
        JsonObject info = realInfoRow(req, user);
        boolean changed = false;
        for (String key : new String[] {"company", "position"}) {
            if (req.body().has(key)) {
                String value = req.param(key).trim();
                if (value.isEmpty()) {
                    throw new BackendServer.Failure("1", "内容不能为空");
                }
                info.addProperty(key, value);
                changed = true;
            }
        }
        if (!changed) {
            throw new BackendServer.Failure("1", "没有要修改的内容");
        }
        return new JsonObject();
    }

    /**
     * 2933 {qrId, size, index, userId}: scans of the user's QR code; index is the 1-based offset
     * of the first record.
     */
    static JsonObject qrUse(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String qrId = req.param("qrId");
        int from = Math.max(1, num(req.param("index"))) - 1;
        int size = num(req.param("size")) <= 0 ? 30 : num(req.param("size"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : byField(req, "myScanRecords", "userId", Store.str(user, "userId"))) {
            if (qrId.isEmpty() || qrId.equals(Store.str(r, "qrId"))) {
                rows.add(r);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            JsonObject r = new JsonObject();
            for (String key : new String[] {"scanTime", "place", "scanUser"}) {
                r.addProperty(key, Store.str(rows.get(i), key));
            }
            out.add(r);
        }
        JsonObject body = new JsonObject();
        body.add("resp", out);
        return body;
    }

    /** 2947: the user's real-name Best Pay (epay) account; isBind "0" when there is none. */
    static JsonObject epayBind(ApiRequest req) {
        JsonObject user = req.signedInUser();
        List<JsonObject> rows = byField(req, "myWallets", "userId", Store.str(user, "userId"));
        JsonObject body = new JsonObject();
        body.addProperty("isBind", rows.isEmpty() ? "0" : "1");
        body.addProperty("epayAccount", rows.isEmpty() ? "" : Store.str(rows.get(0), "epayAccount"));
        body.addProperty("balance", rows.isEmpty() ? "" : Store.str(rows.get(0), "balance"));
        return body;
    }

    private static JsonObject payment(ApiRequest req, String accountId, String month) {
        JsonObject latest = null;
        JsonObject match = null;
        for (JsonObject p : byField(req, "mySocialPayments", "accountId", accountId)) {
            String period = Store.str(p, "accountPeriod");
            if (latest == null || period.compareTo(Store.str(latest, "accountPeriod")) > 0) {
                latest = p;
            }
            if (!month.isEmpty() && period.endsWith("-" + month)
                    && (match == null || period.compareTo(Store.str(match, "accountPeriod")) > 0)) {
                match = p;
            }
        }
        return match != null ? match : latest == null ? new JsonObject() : latest;
    }

    private static JsonObject amounts(JsonObject pay) {
        JsonObject body = new JsonObject();
        for (String key : new String[] {"ylbx", "yilbx", "shiybx", "gsbx", "sybx"}) {
            body.addProperty(key, Store.str(pay, key));
        }
        return body;
    }

    private static JsonObject realInfoRow(ApiRequest req, JsonObject user) {
        String userId = Store.str(user, "userId");
        List<JsonObject> rows = byField(req, "myRealInfo", "userId", userId);
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        req.store().list("myRealInfo").add(row);
        return row;
    }

    private static String qrId(ApiRequest req, JsonObject user) {
        for (JsonObject r : byField(req, "myScanRecords", "userId", Store.str(user, "userId"))) {
            return Store.str(r, "qrId");
        }
        return "";
    }

    private static int unhandledCount(ApiRequest req, String carNumber) {
        int n = 0;
        for (JsonObject p : byField(req, "myPeccancies", "carNumber", carNumber)) {
            if (!"1".equals(Store.str(p, "handled"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * 2959 {funcdetail}: the tip line of the module whose TIPDETAIL is funcdetail: for jiazwfw the
     * user's government cases still in progress, for jiajsz the library books the user has out.
     */
    static JsonObject moduleTip(ApiRequest req) {
        JsonObject user = req.signedInUser();
        String funcdetail = req.param("funcdetail");
        String key = "";
        for (JsonElement e : req.store().list("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!funcdetail.isEmpty() && funcdetail.equals(Store.str(m, "TIPDETAIL"))) {
                key = Store.str(m, "KEY");
            }
        }
        String userId = Store.str(user, "userId");
        String tip;
        if ("jiazwfw".equals(key)) {
            int open = 0;
            for (JsonObject c : byField(req, "myGovCases", "userId", userId)) {
                if (!"1".equals(Store.str(c, "finished"))) {
                    open++;
                }
            }
            tip = open == 0 ? "暂无在办事项" : "您有 " + open + " 件事项正在办理";
        } else if ("jiajsz".equals(key)) {
            int out = byField(req, "myLibraryLoans", "userId", userId).size();
            tip = out == 0 ? "暂无在借图书" : "在借图书 " + out + " 本";
        } else {
            throw new BackendServer.Failure("1", "暂无提示");
        }
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.addProperty("tip", tip);
        return body;
    }

    /**
     * 2966 {idNumber, name}: Zhima credit. statusCode "1" with the score once the person has
     * authorised, "0" with the authorisation page's URL before that, "2" when the identity is
     * incomplete.
     */
    static JsonObject zhima(ApiRequest req) {
        String idNumber = idNumber(req);
        String name = req.param("name");
        JsonObject body = new JsonObject();
        if (idNumber.isEmpty() || name.isEmpty()) {
            body.addProperty("statusCode", "2");
            body.addProperty("statusMessage", "身份信息不完整");
            return body;
        }
        List<JsonObject> rows = byField(req, "myZhima", "idNumber", idNumber);
        if (!rows.isEmpty()) {
            body.addProperty("statusCode", "1");
            body.addProperty("statusMessage", "芝麻分 " + Store.str(rows.get(0), "score"));
        } else {
            body.addProperty("statusCode", "0");
            body.addProperty("statusMessage", req.baseUrl() + BackendServer.PREFIX.substring(1)
                    + "web/jia_zmxy.html?idNumber=" + idNumber);
        }
        return body;
    }

    /** 2967 {idNumber}: the credit loan: state "1" with the estimated credit (万元) once opened, else "0". */
    static JsonObject queryCredit(ApiRequest req) {
        List<JsonObject> rows = byField(req, "myCredit", "idNumber", idNumber(req));
        JsonObject body = new JsonObject();
        body.addProperty("state", rows.isEmpty() ? "0" : "1");
        body.addProperty("credit", rows.isEmpty() ? "" : Store.str(rows.get(0), "credit"));
        return body;
    }

    /**
     * 2968 {idNumber}: opens the credit loan. The estimate is five years of the person's own fund
     * contributions (monPay x 60, in 万元); without a fund account the loan cannot open (state "0").
     */
    static JsonObject openCredit(ApiRequest req) {
        String idNumber = idNumber(req);
        JsonObject body = new JsonObject();
        if (!byField(req, "myCredit", "idNumber", idNumber).isEmpty()) {
            body.addProperty("state", "1");
            return body;
        }
        java.math.BigDecimal monPay = null;
        for (JsonObject f : byField(req, "myFunds", "ownerIdNumber", idNumber)) {
            if ("1".equals(Store.str(f, "isSelf")) && Store.str(f, "monPay").matches("\\d+(\\.\\d+)?")) {
                monPay = new java.math.BigDecimal(Store.str(f, "monPay"));
            }
        }
        if (monPay == null) {
            body.addProperty("state", "0");
            return body;
        }
        JsonObject row = new JsonObject();
        row.addProperty("idNumber", idNumber);
        row.addProperty("credit", monPay.multiply(new java.math.BigDecimal(60))
                .divide(new java.math.BigDecimal(10000), 1, java.math.RoundingMode.DOWN).toPlainString());
        req.store().list("myCredit").add(row);
        body.addProperty("state", "1");
        return body;
    }

    /**
     * 2969 {idNumber}: finance products. A holder gets today's and the total profit of the holdings
     * and the earliest maturity date; anyone else todayProfit "" and the highest product rate.
     */
    static JsonObject financeInfo(ApiRequest req) {
        List<JsonObject> holdings = byField(req, "myFinanceHoldings", "idNumber", idNumber(req));
        JsonObject body = new JsonObject();
        if (holdings.isEmpty()) {
            java.math.BigDecimal max = java.math.BigDecimal.ZERO;
            for (JsonElement e : req.store().list("financeProducts")) {
                max = max.max(new java.math.BigDecimal(Store.str(e.getAsJsonObject(), "rate")));
            }
            body.addProperty("customerStatus", "0");
            body.addProperty("todayProfit", "");
            body.addProperty("maxRate", max.toPlainString());
            return body;
        }
        java.math.BigDecimal today = java.math.BigDecimal.ZERO;
        java.math.BigDecimal total = java.math.BigDecimal.ZERO;
        String maturity = "";
        for (JsonObject h : holdings) {
            today = today.add(new java.math.BigDecimal(Store.str(h, "todayProfit")));
            total = total.add(new java.math.BigDecimal(Store.str(h, "totalProfit")));
            String date = Store.str(h, "maturityDate");
            if (maturity.isEmpty() || (!date.isEmpty() && date.compareTo(maturity) < 0)) {
                maturity = date;
            }
        }
        body.addProperty("customerStatus", "1");
        body.addProperty("todayProfit", today.toPlainString());
        body.addProperty("totalProfit", total.toPlainString());
        body.addProperty("billsMaturityDate", maturity);
        return body;
    }

    /** The idNumber parameter, else the current user's. */
    private static String idNumber(ApiRequest req) {
        String id = req.param("idNumber");
        return id.isEmpty() ? Store.str(req.signedInUser(), "idNumber") : id;
    }

    private static List<JsonObject> byField(ApiRequest req, String listName, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : req.store().list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (!value.isEmpty() && value.equals(Store.str(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
