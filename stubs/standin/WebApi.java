package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The web module host's side of the stand-in: request types 2708 (location of a module's user),
 * 2913 (share record), 2919 (scanned QR code), 2971 (pay key, records the payment as unpaid) and
 * 2972 (data authorisation), and the module pages themselves: GET /znmh_FEP/web/&lt;name&gt;.html
 * is a small HTML page made from the store (the page of that name in "webPages", else the module
 * with that KEY), POST /znmh_FEP/web/upload takes an image (multipart "file") and GET
 * /znmh_FEP/web/img/&lt;id&gt;.jpg serves it back.
 *
 * Pay orders are the store's "webPayOrders"; a page carries each one RSA-encrypted with the
 * store's test public key ("payKeys"), with the order's own sign beside it, as the host expects.
 * The scheme prefix of the host's own links (pay?, authory?) is a blank literal in the first
 * commit's MoudleWebActivity, so pages write those links without one.
 */
final class WebApi {

    private WebApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("web.json");
        server.on("infoUpload/createInfoUpload.action", WebApi::createInfoUpload);
        server.on("config/addShareRecord.action", WebApi::addShareRecord);
        server.on("dimension/updateQR.action", WebApi::updateQR);
        server.on("thirdPayment/querykeyAndSavePayRecords.action", WebApi::payKey);
        server.on("thirdPayment/userAuthorization.action", WebApi::userAuthorization);
    }

    /** 2708 {latitude, longitude, moudlekey}: keeps the fix of the current user for the module. */
    static JsonObject createInfoUpload(ApiRequest req) {
        double lat = number(req.param("latitude"));
        double lon = number(req.param("longitude"));
        if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            throw new BackendServer.Failure("1", "位置信息无效");
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", req.userId());
        record.addProperty("moudlekey", req.param("moudlekey"));
        record.addProperty("latitude", req.param("latitude"));
        record.addProperty("longitude", req.param("longitude"));
        req.store().list("infoUploads").add(record);
        JsonObject body = new JsonObject();
        body.addProperty("count", String.valueOf(req.store().list("infoUploads").size()));
        return body;
    }

    /** 2913 {shareKey}: records a share of the module; the reply counts the user's shares of it. */
    static JsonObject addShareRecord(ApiRequest req) {
        String shareKey = req.param("shareKey");
        if (shareKey.isEmpty()) {
            throw new BackendServer.Failure("1", "分享模块不能为空");
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", req.userId());
        record.addProperty("shareKey", shareKey);
        req.store().list("shareRecords").add(record);
        int count = 0;
        for (JsonElement e : req.store().list("shareRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (shareKey.equals(Store.str(r, "shareKey")) && req.userId().equals(Store.str(r, "userId"))) {
                count++;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("shareCount", String.valueOf(count));
        return body;
    }

    /**
     * 2919 {qrContent, qrIdentifier, userId, sceneid, scanType, terminalType}: resp {respCode "0",
     * url of the code's page} for a valid code; respCode "1" unknown, "2" expired.
     */
    static JsonObject updateQR(ApiRequest req) {
        String content = req.param("qrContent");
        String id = req.param("qrIdentifier");
        JsonObject code = null;
        for (JsonElement e : req.store().list("qrCodes")) {
            JsonObject c = e.getAsJsonObject();
            if ((!id.isEmpty() && id.equals(Store.str(c, "qrIdentifier")))
                    || (!content.isEmpty() && content.endsWith(Store.str(c, "content")))) {
                code = c;
            }
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("userId", req.param("userId"));
        scan.addProperty("qrContent", content);
        scan.addProperty("sceneid", req.param("sceneid"));
        scan.addProperty("scanType", req.param("scanType"));
        req.store().list("qrScans").add(scan);
        JsonObject resp = new JsonObject();
        if (code == null) {
            resp.addProperty("respCode", "1");
            resp.addProperty("respMsg", "无法识别的二维码");
            resp.addProperty("url", "");
        } else if (!"valid".equals(Store.str(code, "state"))) {
            resp.addProperty("respCode", "2");
            resp.addProperty("respMsg", "二维码已失效");
            resp.addProperty("url", "");
        } else {
            resp.addProperty("respCode", "0");
            resp.addProperty("respMsg", "");
            resp.addProperty("url", req.baseUrl() + BackendServer.PREFIX.substring(1) + "web/"
                    + Store.str(code, "page") + ".html");
        }
        JsonObject body = new JsonObject();
        body.add("resp", resp);
        return body;
    }

    /**
     * 2971 {paymentType, key, cipherParams, sign, userParams}: an order that the test key opens is
     * recorded as unpaid and the reply hands the key over (params, URL-encoded Base64 PKCS#8) with
     * the payment type; an order it cannot open fails.
     */
    static JsonObject payKey(ApiRequest req) {
        String type = req.param("paymentType");
        if (!"wxpay".equals(type) && !"bestpay".equals(type) && !"alipay".equals(type)) {
            throw new BackendServer.Failure("1", "不支持的支付方式");
        }
        String privateKey = Store.str(req.store().object("payKeys"), "privateKey");
        String order = decrypt(req.param("cipherParams"), privateKey);
        if (order == null) {
            throw new BackendServer.Failure("1", "订单无法解析");
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", req.userId());
        record.addProperty("key", req.param("key"));
        record.addProperty("paymentType", type);
        record.addProperty("sign", req.param("sign"));
        record.addProperty("state", "unpaid");
        req.store().list("payRecords").add(record);
        JsonObject body = new JsonObject();
        body.addProperty("paymentType", type);
        body.addProperty("params", enc(privateKey));
        return body;
    }

    /**
     * 2972 {parameter, appId}: stateCode "1" with the items to show (paramsInfo, "|"-separated) and
     * the user's values (params, Base64 JSON) for an application the store knows; "2" otherwise.
     */
    static JsonObject userAuthorization(ApiRequest req) {
        JsonObject user = req.store().findUser(req.userId());
        if (user == null) {
            throw new BackendServer.Failure("1", "请先登录");
        }
        String appId = req.param("appId");
        JsonObject app = null;
        for (JsonElement e : req.store().list("webAuthApps")) {
            if (appId.equals(Store.str(e.getAsJsonObject(), "appId"))) {
                app = e.getAsJsonObject();
            }
        }
        JsonObject body = new JsonObject();
        if (app == null) {
            body.addProperty("stateCode", "2");
            body.addProperty("stateMes", "该应用未开通数据授权");
            body.addProperty("params", "");
            body.addProperty("paramsInfo", "");
            return body;
        }
        StringBuilder info = new StringBuilder();
        JsonObject values = new JsonObject();
        for (JsonElement e : app.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (info.length() > 0) {
                info.append('|');
            }
            info.append(Store.str(item, "label"));
            values.addProperty(Store.str(item, "field"), Store.str(user, Store.str(item, "field")));
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", req.userId());
        record.addProperty("appId", appId);
        record.addProperty("parameter", req.param("parameter"));
        req.store().list("authRecords").add(record);
        body.addProperty("stateCode", "1");
        body.addProperty("stateMes", "“" + Store.str(app, "name") + "”申请获取您的信息");
        body.addProperty("params", Base64.getEncoder().encodeToString(
                values.toString().getBytes(StandardCharsets.UTF_8)));
        body.addProperty("paramsInfo", info.toString());
        return body;
    }

    // ---- pages, uploads ----

    /** Serves web/... requests; false when the path is not one of them. */
    static boolean serve(BackendServer server, HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        Store store = server.store();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1" : host) + BackendServer.PREFIX;
        if ("POST".equals(method) && path.equals("web/upload")) {
            byte[] image = Multipart.parts(exchange).get("file");
            if (image == null) {
                BackendServer.send(exchange, 400, "text/plain", bytes("no file part"));
                return true;
            }
            JsonObject reply = new JsonObject();
            synchronized (store) {
                JsonArray uploads = store.list("webUploads");
                String id = String.valueOf(uploads.size() + 1);
                JsonObject record = new JsonObject();
                record.addProperty("id", id);
                record.addProperty("data", Base64.getEncoder().encodeToString(image));
                uploads.add(record);
                reply.addProperty("url", base + "web/img/" + id + ".jpg");
            }
            BackendServer.send(exchange, 200, "application/json;charset=UTF-8", bytes(reply.toString()));
            return true;
        }
        if (!"GET".equals(method)) {
            return false;
        }
        if (path.startsWith("web/img/") && path.endsWith(".jpg")) {
            String id = path.substring("web/img/".length(), path.length() - 4);
            synchronized (store) {
                for (JsonElement e : store.list("webUploads")) {
                    if (id.equals(Store.str(e.getAsJsonObject(), "id"))) {
                        BackendServer.send(exchange, 200, "image/jpeg",
                                Base64.getDecoder().decode(Store.str(e.getAsJsonObject(), "data")));
                        return true;
                    }
                }
            }
            BackendServer.send(exchange, 404, "text/plain", bytes("no image " + id));
            return true;
        }
        if (path.startsWith("web/") && path.endsWith(".html")) {
            String name = path.substring(4, path.length() - 5);
            String html;
            synchronized (store) {
                html = page(store, name, base);
            }
            if (html == null) {
                BackendServer.send(exchange, 404, "text/html;charset=UTF-8", bytes("<html><body>没有此页面</body></html>"));
            } else {
                BackendServer.send(exchange, 200, "text/html;charset=UTF-8", bytes(html));
            }
            return true;
        }
        return false;
    }

    /** The HTML of page name, or null when neither a page nor a module has that name. */
    static String page(Store store, String name, String base) {
        JsonObject page = find(store.list("webPages"), "name", name);
        if (page == null) {
            JsonObject module = find(store.list("modules"), "KEY", name);
            if (module == null) {
                return null;
            }
            page = new JsonObject();
            page.addProperty("title", Store.str(module, "VALUE"));
            page.addProperty("text", Store.str(module, "VALUE"));
        }
        String title = Store.str(page, "title");
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body>\n<h1>").append(esc(title))
                .append("</h1>\n<p>").append(esc(Store.str(page, "text"))).append("</p>\n<ul>\n");
        for (JsonElement e : array(page, "links")) {
            JsonObject target = find(store.list("webPages"), "name", e.getAsString());
            String t = target == null ? e.getAsString() : Store.str(target, "title");
            link(html, base + "web/" + e.getAsString() + ".html?moduletitle=" + enc(t), t);
        }
        StringBuilder extra = new StringBuilder();
        JsonObject share = page.has("share") ? page.getAsJsonObject("share") : null;
        if (share != null) {
            extra.append("&share_title=").append(enc(Store.str(share, "title")))
                    .append("&share_msg=").append(enc(Store.str(share, "msg")))
                    .append("&share_url=").append(enc(base + Store.str(share, "url")));
        }
        int n = 1;
        for (JsonElement e : array(page, "menu")) {
            JsonObject m = e.getAsJsonObject();
            // The host reads a menu entry's address from the parameter named by its number alone.
            extra.append("&menu_title").append(n).append('=').append(enc(Store.str(m, "title")))
                    .append('&').append(n).append('=')
                    .append(enc(base + "web/" + Store.str(m, "page") + ".html"));
            n++;
        }
        if (extra.length() > 0) {
            link(html, base + "web/" + name + ".html?target=self" + extra, "分享与菜单");
        }
        if (page.has("scan")) {
            link(html, base + "web/" + name + ".html?type=localcamera&scType=" + Store.str(page, "scan"),
                    "扫一扫");
        }
        if (page.has("location")) {
            link(html, base + "web/" + name + ".html?znmhlocation=" + Store.str(page, "location"), "我的位置");
        }
        if (page.has("upload")) {
            link(html, base + "web/" + name + ".html?uploadImgByClient?imgSize=" + Store.str(page, "upload")
                    + "&imgNum=1&serverurl=" + enc(base + "web/upload"), "上传图片");
        }
        for (JsonElement e : array(page, "pay")) {
            JsonObject order = find(store.list("webPayOrders"), "id",
                    Store.str(e.getAsJsonObject(), "order"));
            if (order != null) {
                String[] signed = signedOrder(order);
                String cipher = encrypt(signed[0], Store.str(store.object("payKeys"), "publicKey"));
                link(html, "pay?params=" + enc(cipher) + "&type=" + Store.str(order, "type")
                        + "&sign=" + enc(signed[1]), "支付（" + Store.str(order, "type") + "）");
            }
        }
        if (page.has("authory")) {
            link(html, "authory?parameter=" + enc(name) + "&appId=" + enc(Store.str(page, "authory")),
                    "授权");
        }
        html.append("</ul>\n<script>function paycallback(t,m){document.title=t+':'+m;}"
                + "function uploadImgOver(u){document.title=u;}function moveTo(x,y,z){}"
                + "function putAddress(a){}</script>\n</body></html>\n");
        return html.toString();
    }

    /** {order text the host decrypts, the sign the page passes beside it}. */
    static String[] signedOrder(JsonObject order) {
        String type = Store.str(order, "type");
        if ("alipay".equals(type)) {
            String text = Store.str(order, "order");
            String sign = "";
            for (String part : text.split("&")) {
                if (part.startsWith("sign=")) {
                    sign = part.substring(5).replace("\"", "");
                }
            }
            return new String[] {text, sign};
        }
        JsonObject o = order.getAsJsonObject("order").deepCopy();
        if ("bestpay".equals(type)) {
            String mac = bestpayMac(o);
            o.addProperty("MAC", mac);
            o.addProperty("MAC_ORDER", mac);
            return new String[] {o.toString(), mac};
        }
        return new String[] {o.toString(), Store.str(o, "sign")};
    }

    /** Bestpay order MAC: upper-case MD5 of MERCHANTID, ORDERSEQ, ORDERREQTRANSEQ, ORDERTIME and KEY. */
    static String bestpayMac(JsonObject o) {
        String text = "MERCHANTID=" + Store.str(o, "MERCHANTID") + "&ORDERSEQ=" + Store.str(o, "ORDERSEQ")
                + "&ORDERREQTRANSEQ=" + Store.str(o, "ORDERREQTRANSEQ") + "&ORDERTIME="
                + Store.str(o, "ORDERTIME") + "&KEY=" + Store.str(o, "MERCHANTPWD");
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes(text))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA/ECB/PKCS1 in 117-byte blocks with the public key, Base64. */
    static String encrypt(String text, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = bytes(text);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += 117) {
                out.write(cipher.doFinal(data, off, Math.min(117, data.length - off)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens what encrypt made (the text may still be URL-encoded); null when it cannot. */
    static String decrypt(String cipherText, String privateKey) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(URLDecoder.decode(cipherText, "utf-8"));
            if (data.length == 0 || data.length % 128 != 0) {
                return null;
            }
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += 128) {
                out.write(cipher.doFinal(data, off, 128));
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static void link(StringBuilder html, String href, String text) {
        html.append("<li><a href=\"").append(esc(href)).append("\">").append(esc(text)).append("</a></li>\n");
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && value.equals(Store.str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
