package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stands in for the cloud disk's storage service (the Melridex REST API of the disk screens), on
 * the backend stand-in's port under /znmh_FEP/disk/1/... (the client's setting disk.server.url
 * defaults to that address). Each user (header X-Melridex-Uid with X-Melridex-Token, or the
 * query parameters uid and token) has a file tree, SMS backups and contacts backups in the
 * store's "diskUsers"; a user's tree starts as a copy of "diskTemplate" (disk.json). Files keep
 * their bytes (Base64); a template entry with a "color" is a picture made as a PNG.
 *
 * Answers follow the client's reading rules: numbers as JSON numbers, every boolean sent.
 * Endpoints: account/info, metadata, files (+Range), files_put (octet or multipart), files_sec,
 * thumbnails, thumbnailup, search, filter, albumlist, fileops/{create_folder,move,copy,delete},
 * links, medias, sendemail, remark, shares/{list,create}, sms_backup, sms_download, sms_history,
 * sms_history_info, sms_delete, contacts/api2/{count,upload,download,history}; the links that
 * links and medias hand out (/znmh_FEP/disk/s/<code>) serve the file to anyone.
 */
final class DiskApi {

    static final String PREFIX = "disk/1/";
    private static final long SPACE = 2L * 1024 * 1024 * 1024;

    private DiskApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("disk.json");
    }

    /** Answers a request under disk/; false when the path is not the disk's. */
    static boolean serve(BackendServer server, HttpExchange ex, String path) throws IOException {
        if (path.startsWith("disk/s/")) {
            shared(server.store(), ex, path.substring("disk/s/".length()));
            return true;
        }
        if (!path.startsWith(PREFIX)) {
            return false;
        }
        String method = path.substring(PREFIX.length());
        Map<String, List<String>> params = query(ex.getRequestURI().getRawQuery());
        byte[] body = Multipart.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(query(new String(body, StandardCharsets.UTF_8)));
        } else if (type != null && type.contains("boundary=")) {
            parts = Multipart.parts(body, type);
            for (Map.Entry<String, byte[]> p : parts.entrySet()) {
                if (!"file".equals(p.getKey()) && !"content".equals(p.getKey())) {
                    add(params, p.getKey(), new String(p.getValue(), StandardCharsets.UTF_8));
                }
            }
        }
        String uid = header(ex, "X-Melridex-Uid", first(params, "uid"));
        String token = header(ex, "X-Melridex-Token", first(params, "token"));
        if (uid == null || uid.isEmpty() || token == null || token.isEmpty()) {
            send(ex, 401, "application/json", json(error("unauthorized")));
            return true;
        }
        Store store = server.store();
        synchronized (store) {
            JsonObject user = user(store, uid);
            try {
                route(ex, store, user, method, params, body, parts);
            } catch (Fail f) {
                send(ex, f.status, "application/json", json(error(f.getMessage())));
            }
        }
        return true;
    }

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static void route(HttpExchange ex, Store store, JsonObject user, String m,
            Map<String, List<String>> p, byte[] body, Map<String, byte[]> parts) throws IOException {
        JsonArray files = user.getAsJsonArray("files");
        if (m.equals("account/info")) {
            JsonObject a = new JsonObject();
            a.addProperty("display_name", Store.str(user, "uid"));
            a.addProperty("uid", Store.str(user, "uid"));
            a.addProperty("user_name", Store.str(user, "uid"));
            a.addProperty("space", SPACE);
            a.addProperty("used_space", used(files));
            a.addProperty("block_size", 4194304L);
            a.addProperty("device_id", 0L);
            a.addProperty("user_count", 1L);
            send(ex, 200, "application/json", json(a));
        } else if (m.startsWith("metadata/")) {
            JsonObject node = find(files, rootless(m, "metadata/"));
            if (node == null) {
                throw new Fail(404, "no such path");
            }
            JsonObject out = entry(node);
            if (node.get("is_dir").getAsBoolean() && !"false".equals(first(p, "list"))) {
                out.add("contents", children(files, Store.str(node, "path"), false));
            }
            send(ex, 200, "application/json", json(out));
        } else if (m.startsWith("files/")) {
            JsonObject node = find(files, rootless(m, "files/"));
            if (node == null || node.get("is_dir").getAsBoolean()) {
                throw new Fail(404, "no such file");
            }
            byte[] data = data(node);
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-");
                int start = Integer.parseInt(se[0]);
                int end = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), data.length - 1)
                        : data.length - 1;
                byte[] slice = new byte[Math.max(0, end - start + 1)];
                System.arraycopy(data, start, slice, 0, slice.length);
                send(ex, 206, mime(Store.str(node, "path")), slice);
            } else {
                send(ex, 200, mime(Store.str(node, "path")), data);
            }
        } else if (m.startsWith("files_put/")) {
            String path = rootless(m, "files_put/");
            byte[] data = parts.containsKey("file") ? parts.get("file") : body;
            JsonObject node = put(files, path, data, "false".equals(first(p, "overwrite")));
            send(ex, 200, "application/json", json(entry(node)));
        } else if (m.startsWith("files_sec/")) {
            String hash = first(p, "hash");
            JsonObject same = null;
            for (JsonElement e : files) {
                if (hash != null && hash.equals(Store.str(e.getAsJsonObject(), "hash"))) {
                    same = e.getAsJsonObject();
                }
            }
            if (same == null) {
                throw new Fail(404, "no file with this hash");
            }
            JsonObject node = put(files, rootless(m, "files_sec/"), data(same), false);
            send(ex, 200, "application/json", json(entry(node)));
        } else if (m.startsWith("thumbnails/")) {
            JsonObject node = find(files, rootless(m, "thumbnails/"));
            byte[] image = node == null ? null : thumbnail(user, node);
            if (image == null) {
                throw new Fail(404, "no thumbnail");
            }
            send(ex, 200, "image/png", image);
        } else if (m.equals("thumbnailup")) {
            if (!parts.containsKey("file") || first(p, "hash") == null) {
                throw new Fail(400, "file and hash are required");
            }
            user.getAsJsonObject("thumbs").addProperty(first(p, "hash"),
                    Base64.getEncoder().encodeToString(parts.get("file")));
            JsonObject out = new JsonObject();
            out.addProperty("hash", first(p, "hash"));
            out.addProperty("is_dir", false);
            out.addProperty("is_deleted", false);
            out.addProperty("success", true);
            send(ex, 200, "application/json", json(out));
        } else if (m.startsWith("search/")) {
            String q = first(p, "query") == null ? "" : first(p, "query").toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonElement e : children(files, rootless(m, "search/"), true)) {
                String name = name(Store.str(e.getAsJsonObject(), "path")).toLowerCase(Locale.ROOT);
                if (!q.isEmpty() && name.contains(q)) {
                    out.add(e);
                }
            }
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("filter")) {
            int type = Integer.parseInt(first(p, "type", "0"));
            JsonArray out = new JsonArray();
            for (JsonElement e : children(files, "/", true)) {
                if (kind(Store.str(e.getAsJsonObject(), "path")) == type && !e.getAsJsonObject().get("is_dir").getAsBoolean()) {
                    out.add(e);
                }
            }
            send(ex, 200, "application/json", json(page(out, p)));
        } else if (m.startsWith("albumlist/")) {
            JsonObject dir = find(files, rootless(m, "albumlist/"));
            if (dir == null) {
                dir = put(files, rootless(m, "albumlist/"), null, false);
            }
            JsonObject out = entry(dir);
            out.add("contents", page(album(files, Store.str(dir, "path")), p));
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("fileops/create_folder")) {
            String path = first(p, "path");
            if (path == null || name(path).trim().isEmpty()) {
                throw new Fail(400, "folder name is empty");
            }
            if (find(files, path) != null) {
                throw new Fail(403, "already exists");
            }
            send(ex, 200, "application/json", json(entry(put(files, path, null, false))));
        } else if (m.equals("fileops/delete")) {
            String path = first(p, "path");
            JsonObject node = find(files, path);
            if (node == null || "/".equals(Store.str(node, "path"))) {
                throw new Fail(404, "no such path");
            }
            List<JsonElement> gone = subtree(files, Store.str(node, "path"));
            for (JsonElement e : gone) {
                files.remove(e);
            }
            JsonObject out = entry(node);
            out.addProperty("is_deleted", true);
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("fileops/move") || m.equals("fileops/copy")) {
            String from = first(p, "from_path");
            String to = first(p, "to_path");
            JsonObject node = find(files, from);
            if (node == null) {
                throw new Fail(404, "no such path");
            }
            if (find(files, to) != null) {
                throw new Fail(403, "target exists");
            }
            String base = Store.str(node, "path");
            if (key(to).startsWith(key(base) + "/")) {
                throw new Fail(403, "cannot move into itself");
            }
            List<JsonElement> tree = subtree(files, base);
            for (JsonElement e : tree) {
                JsonObject o = e.getAsJsonObject();
                String np = to + Store.str(o, "path").substring(base.length());
                if (m.endsWith("move")) {
                    o.addProperty("path", np);
                } else {
                    JsonObject c = o.deepCopy();
                    c.addProperty("path", np);
                    files.add(c);
                }
            }
            ensureParents(files, to);
            send(ex, 200, "application/json", json(entry(find(files, to))));
        } else if (m.startsWith("links/") || m.startsWith("medias/")) {
            String path = rootless(m, m.startsWith("links/") ? "links/" : "medias/");
            JsonObject node = find(files, path);
            if (node == null) {
                throw new Fail(404, "no such path");
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String code = md5(Store.str(user, "uid") + "|" + Store.str(node, "path")).substring(0, 10);
            JsonObject link = new JsonObject();
            link.addProperty("url", "http://" + host + BackendServer.PREFIX + "disk/s/" + code);
            link.addProperty("expires", date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
            user.getAsJsonObject("links").addProperty(code, Store.str(node, "path"));
            send(ex, 200, "application/json", json(link));
        } else if (m.equals("sendemail")) {
            List<String> to = p.get("email[]");
            if (to == null || to.isEmpty() || first(p, "content") == null) {
                throw new Fail(400, "email and content are required");
            }
            JsonObject mail = new JsonObject();
            JsonArray addr = new JsonArray();
            for (String a : to) {
                addr.add(a);
            }
            mail.add("to", addr);
            mail.addProperty("content", first(p, "content"));
            user.getAsJsonArray("mails").add(mail);
            JsonObject out = new JsonObject();
            out.addProperty("is_dir", false);
            out.addProperty("is_deleted", false);
            out.addProperty("success", true);
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("remark")) {
            JsonObject node = find(files, first(p, "path"));
            if (node == null) {
                throw new Fail(404, "no such path");
            }
            node.addProperty("remark", first(p, "remark", ""));
            send(ex, 200, "application/json", json(result(true, Store.str(node, "path"), "")));
        } else if (m.startsWith("shares/create/")) {
            String path = rootless(m, "shares/create/");
            JsonObject node = find(files, path);
            List<String> names = p.get("names[]");
            if (node == null || !node.get("is_dir").getAsBoolean()) {
                throw new Fail(404, "no such folder");
            }
            if (names == null || names.isEmpty()) {
                send(ex, 200, "application/json", json(result(false, path, "请选择共享的用户")));
                return;
            }
            JsonObject share = new JsonObject();
            share.addProperty("path", Store.str(node, "path"));
            share.addProperty("uid", Store.str(user, "uid"));
            share.addProperty("time", date(System.currentTimeMillis()));
            share.addProperty("type", 1);
            JsonArray members = new JsonArray();
            for (String n : names) {
                members.add(n);
            }
            share.add("names", members);
            user.getAsJsonArray("shares").add(share);
            send(ex, 200, "application/json", json(result(true, Store.str(node, "path"), "")));
        } else if (m.equals("shares/list")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("shares")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.remove("names");
                s.addProperty("count", e.getAsJsonObject().getAsJsonArray("names").size());
                list.add(s);
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", list.size());
            out.addProperty("type", 0);
            out.add("contents", list);
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("sms_backup")) {
            byte[] xml = parts.get("file");
            if (xml == null || xml.length == 0) {
                throw new Fail(400, "no sms file");
            }
            JsonObject backup = new JsonObject();
            String text = new String(xml, StandardCharsets.UTF_8);
            backup.addProperty("signature", md5(text + System.nanoTime()));
            backup.addProperty("updatetime", date(System.currentTimeMillis()));
            backup.addProperty("devicename", first(p, "devicename", "Android"));
            backup.addProperty("count", (long) text.split("<sms ", -1).length - 1);
            backup.addProperty("data", text);
            user.getAsJsonArray("sms").add(backup);
            JsonObject out = new JsonObject();
            out.addProperty("is_dir", false);
            out.addProperty("is_deleted", false);
            out.addProperty("success", true);
            out.addProperty("bytes", (long) xml.length);
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("sms_download")) {
            JsonArray sms = user.getAsJsonArray("sms");
            if (sms.size() == 0) {
                throw new Fail(404, "no sms backup");
            }
            send(ex, 200, "text/xml", Store.str(sms.get(sms.size() - 1).getAsJsonObject(), "data")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (m.equals("sms_history")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : user.getAsJsonArray("sms")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.remove("data");
                list.add(s);
            }
            JsonObject out = new JsonObject();
            out.addProperty("count", (long) list.size());
            out.add("contents", list);
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("sms_history_info")) {
            JsonArray sms = user.getAsJsonArray("sms");
            JsonObject out = new JsonObject();
            if (sms.size() > 0) {
                out.addProperty("updatetime", Store.str(sms.get(sms.size() - 1).getAsJsonObject(), "updatetime"));
            }
            send(ex, 200, "application/json", json(out));
        } else if (m.equals("sms_delete")) {
            String sig = first(p, "signature");
            JsonArray sms = user.getAsJsonArray("sms");
            for (int i = sms.size() - 1; i >= 0; i--) {
                if (Store.str(sms.get(i).getAsJsonObject(), "signature").equals(sig)) {
                    sms.remove(i);
                }
            }
            send(ex, 200, "application/json", json(new JsonObject()));
        } else if (m.startsWith("contacts/api2/")) {
            contacts(ex, user.getAsJsonArray("contacts"), m.substring("contacts/api2/".length()), p, parts);
        } else {
            throw new Fail(404, "no such method " + m);
        }
    }

    /** Contacts v2: each upload is a revision holding a vCard text. */
    private static void contacts(HttpExchange ex, JsonArray revs, String m, Map<String, List<String>> p,
            Map<String, byte[]> parts) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("state", true);
        out.addProperty("code", 0);
        out.addProperty("msg", "");
        JsonObject last = revs.size() == 0 ? null : revs.get(revs.size() - 1).getAsJsonObject();
        if (m.equals("count")) {
            out.addProperty("count", last == null ? 0 : last.get("count").getAsInt());
            out.addProperty("rev", last == null ? 0 : last.get("rev").getAsInt());
            out.addProperty("time", last == null ? "" : Store.str(last, "time"));
        } else if (m.equals("upload")) {
            byte[] content = parts.get("content");
            String vcard = content == null ? "" : new String(content, StandardCharsets.UTF_8);
            int count = vcard.split("BEGIN:VCARD", -1).length - 1;
            if (count == 0) {
                out.addProperty("state", false);
                out.addProperty("code", 1);
                out.addProperty("msg", "没有联系人");
            } else {
                JsonObject rev = new JsonObject();
                rev.addProperty("rev", last == null ? 1 : last.get("rev").getAsInt() + 1);
                rev.addProperty("count", count);
                rev.addProperty("vcard", vcard);
                rev.addProperty("time", date(System.currentTimeMillis()));
                rev.addProperty("device_name", "Android");
                revs.add(rev);
                out.addProperty("count", count);
                out.addProperty("rev", rev.get("rev").getAsInt());
                out.addProperty("time", Store.str(rev, "time"));
            }
        } else if (m.equals("download")) {
            int want = Integer.parseInt(first(p, "rev", "0"));
            JsonObject rev = null;
            for (JsonElement e : revs) {
                if (want == 0 || e.getAsJsonObject().get("rev").getAsInt() == want) {
                    rev = e.getAsJsonObject();
                }
            }
            if (rev == null) {
                out.addProperty("state", false);
                out.addProperty("code", 2);
                out.addProperty("msg", "没有备份");
            } else {
                out.addProperty("rev", rev.get("rev").getAsInt());
                out.addProperty("vcard", Store.str(rev, "vcard"));
            }
        } else if (m.equals("history")) {
            JsonArray list = new JsonArray();
            for (int i = revs.size() - 1; i >= 0; i--) {
                JsonObject r = revs.get(i).getAsJsonObject();
                JsonObject h = new JsonObject();
                h.addProperty("state", true);
                h.addProperty("code", 0);
                h.addProperty("rev", r.get("rev").getAsInt());
                h.addProperty("time", Store.str(r, "time"));
                h.addProperty("date", Store.str(r, "time"));
                h.addProperty("datetime", Store.str(r, "time"));
                h.addProperty("device_name", Store.str(r, "device_name"));
                h.addProperty("summary", r.get("count").getAsInt() + "个联系人");
                list.add(h);
            }
            out.add("contents", list);
        } else {
            throw new Fail(404, "no such method " + m);
        }
        send(ex, 200, "application/json", json(out));
    }

    /** A link that links/ or medias/ handed out: the content of the linked file. */
    private static void shared(Store store, HttpExchange ex, String code) throws IOException {
        synchronized (store) {
            for (Map.Entry<String, JsonElement> u : store.object("diskUsers").entrySet()) {
                JsonObject user = u.getValue().getAsJsonObject();
                JsonElement path = user.getAsJsonObject("links").get(code);
                JsonObject node = path == null ? null : find(user.getAsJsonArray("files"), path.getAsString());
                if (node != null && !node.get("is_dir").getAsBoolean()) {
                    send(ex, 200, mime(Store.str(node, "path")), data(node));
                    return;
                }
            }
        }
        send(ex, 404, "application/json", json(error("no such link")));
    }

    /**
     * The disk figures of the backend's 2914 for the user: used and total space, the files of the
     * two app-data folders, the album's pictures and videos, the contacts of the last backup.
     */
    static JsonObject figures(Store store, String uid) {
        JsonObject user = user(store, uid);
        JsonArray files = user.getAsJsonArray("files");
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        out.addProperty("usedSize", size(used(files)));
        out.addProperty("size", size(SPACE));
        out.addProperty("creditFile", String.valueOf(fileCount(files, "/应用数据/信用档案")));
        out.addProperty("medicalReport", String.valueOf(fileCount(files, "/应用数据/体检报告")));
        out.addProperty("cloudAlbum", String.valueOf(album(files, "/照片").size()));
        JsonArray revs = user.getAsJsonArray("contacts");
        out.addProperty("contacts", revs.size() == 0 ? "0"
                : revs.get(revs.size() - 1).getAsJsonObject().get("count").getAsString());
        return out;
    }

    /** The pictures and videos below a folder (albumlist). */
    private static JsonArray album(JsonArray files, String dir) {
        JsonArray pics = new JsonArray();
        for (JsonElement e : children(files, dir, true)) {
            int k = kind(Store.str(e.getAsJsonObject(), "path"));
            if (k == 1 || k == 3) {
                pics.add(e);
            }
        }
        return pics;
    }

    private static long used(JsonArray files) {
        long used = 0;
        for (JsonElement e : files) {
            used += e.getAsJsonObject().get("bytes").getAsLong();
        }
        return used;
    }

    private static int fileCount(JsonArray files, String dir) {
        int n = 0;
        for (JsonElement e : children(files, dir, false)) {
            n += e.getAsJsonObject().get("is_dir").getAsBoolean() ? 0 : 1;
        }
        return n;
    }

    /** A size with the two-character unit that the My tab's disk card expects: "2GB", "3.5KB". */
    private static String size(long bytes) {
        String[] units = {"KB", "MB", "GB"};
        double v = bytes / 1024.0;
        int u = 0;
        while (v >= 1024 && u < units.length - 1) {
            v /= 1024;
            u++;
        }
        return (v == Math.floor(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v)) + units[u];
    }

    // ---- the tree ----

    private static JsonObject user(Store store, String uid) {
        JsonObject users = store.object("diskUsers");
        if (!users.has(uid)) {
            JsonObject u = new JsonObject();
            u.addProperty("uid", uid);
            JsonArray files = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : store.list("diskTemplate")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject f = new JsonObject();
                String path = Store.str(t, "path");
                boolean dir = t.has("is_dir") && t.get("is_dir").getAsBoolean();
                f.addProperty("path", path);
                f.addProperty("is_dir", dir);
                byte[] data = dir ? new byte[0] : t.has("color")
                        ? Images.png(160, 120, Integer.parseInt(Store.str(t, "color").replace("#", ""), 16))
                        : Store.str(t, "text").getBytes(StandardCharsets.UTF_8);
                f.addProperty("data", Base64.getEncoder().encodeToString(data));
                f.addProperty("bytes", (long) data.length);
                f.addProperty("hash", dir ? "" : md5(data));
                f.addProperty("modified", date(now));
                f.addProperty("revision", 1L);
                f.addProperty("remark", Store.str(t, "remark"));
                files.add(f);
            }
            ensureParents(files, "/");
            u.add("files", files);
            u.add("thumbs", new JsonObject());
            u.add("links", new JsonObject());
            u.add("mails", new JsonArray());
            u.add("shares", new JsonArray());
            u.add("sms", new JsonArray());
            u.add("contacts", new JsonArray());
            users.add(uid, u);
        }
        return users.getAsJsonObject(uid);
    }

    /** "metadata/melridex/a/b" -> "/a/b" (the first segment is the access root). */
    private static String rootless(String method, String prefix) {
        String rest = method.substring(prefix.length());
        int slash = rest.indexOf('/');
        String path = slash < 0 ? "/" : rest.substring(slash);
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static String key(String path) {
        String p = path == null || path.isEmpty() ? "/" : path;
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    private static JsonObject find(JsonArray files, String path) {
        if (path == null) {
            return null;
        }
        String k = key(path);
        for (JsonElement e : files) {
            if (key(Store.str(e.getAsJsonObject(), "path")).equals(k)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i <= 0 ? "/" : path.substring(0, i);
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void ensureParents(JsonArray files, String path) {
        String p = key(path).equals("/") ? "/" : parent(path);
        List<String> missing = new ArrayList<String>();
        while (find(files, p) == null) {
            missing.add(0, p);
            if (p.equals("/")) {
                break;
            }
            p = parent(p);
        }
        if (find(files, "/") == null && !missing.contains("/")) {
            missing.add(0, "/");
        }
        for (String dir : missing) {
            JsonObject d = new JsonObject();
            d.addProperty("path", dir);
            d.addProperty("is_dir", true);
            d.addProperty("data", "");
            d.addProperty("bytes", 0L);
            d.addProperty("hash", "");
            d.addProperty("modified", date(System.currentTimeMillis()));
            d.addProperty("revision", 1L);
            d.addProperty("remark", "");
            files.add(d);
        }
    }

    /** Writes a file (data) or makes a folder (data null); an existing file gets a new name unless overwritten. */
    private static JsonObject put(JsonArray files, String path, byte[] data, boolean keepExisting) {
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        JsonObject node = find(files, path);
        if (node != null && data != null && keepExisting) {
            String base = path;
            String ext = "";
            int dot = base.lastIndexOf('.');
            if (dot > base.lastIndexOf('/')) {
                ext = base.substring(dot);
                base = base.substring(0, dot);
            }
            for (int i = 1; node != null; i++) {
                path = base + " (" + i + ")" + ext;
                node = find(files, path);
            }
        }
        ensureParents(files, path);
        if (node == null) {
            node = new JsonObject();
            node.addProperty("path", path);
            node.addProperty("revision", 0L);
            node.addProperty("remark", "");
            files.add(node);
        }
        node.addProperty("is_dir", data == null);
        byte[] d = data == null ? new byte[0] : data;
        node.addProperty("data", Base64.getEncoder().encodeToString(d));
        node.addProperty("bytes", (long) d.length);
        node.addProperty("hash", data == null ? "" : md5(d));
        node.addProperty("modified", date(System.currentTimeMillis()));
        node.addProperty("revision", node.get("revision").getAsLong() + 1);
        return node;
    }

    private static List<JsonElement> subtree(JsonArray files, String path) {
        String k = key(path);
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonElement e : files) {
            String p = key(Store.str(e.getAsJsonObject(), "path"));
            if (p.equals(k) || p.startsWith(k.equals("/") ? "/" : k + "/")) {
                out.add(e);
            }
        }
        return out;
    }

    /** Entries under a folder: its children, or (deep) everything below it; folders first, by name. */
    private static JsonArray children(JsonArray files, String dir, boolean deep) {
        String k = key(dir);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : files) {
            String path = Store.str(e.getAsJsonObject(), "path");
            String p = key(path);
            if (p.equals("/") || p.equals(k)) {
                continue;
            }
            boolean below = k.equals("/") || p.startsWith(k + "/");
            if (below && (deep || key(parent(path)).equals(k))) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> {
            boolean da = a.get("is_dir").getAsBoolean();
            boolean db = b.get("is_dir").getAsBoolean();
            if (da != db) {
                return da ? -1 : 1;
            }
            return Store.str(a, "path").compareToIgnoreCase(Store.str(b, "path"));
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(entry(o));
        }
        return out;
    }

    private static JsonArray page(JsonArray list, Map<String, List<String>> p) {
        int offset = Integer.parseInt(first(p, "offset", "0"));
        int limit = Integer.parseInt(first(p, "limit", "10000"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && out.size() < limit; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** 1 picture, 2 document, 3 video, 4 music, 0 other. */
    private static int kind(String path) {
        String n = path.toLowerCase(Locale.ROOT);
        if (n.matches(".*\\.(jpg|jpeg|png|gif|bmp)$")) {
            return 1;
        }
        if (n.matches(".*\\.(txt|doc|docx|xls|xlsx|pdf|ppt|pptx)$")) {
            return 2;
        }
        if (n.matches(".*\\.(mp4|3gp|avi|mov|rmvb)$")) {
            return 3;
        }
        if (n.matches(".*\\.(mp3|wav|aac|amr)$")) {
            return 4;
        }
        return 0;
    }

    private static String icon(JsonObject node) {
        if (node.get("is_dir").getAsBoolean()) {
            return "folder";
        }
        switch (kind(Store.str(node, "path"))) {
        case 1:
            return "bt_img";
        case 2:
            return "bt_doc";
        case 3:
            return "bt_avi";
        case 4:
            return "bt_music";
        default:
            return "bt_file";
        }
    }

    private static JsonObject entry(JsonObject node) {
        boolean dir = node.get("is_dir").getAsBoolean();
        String path = Store.str(node, "path");
        JsonObject e = new JsonObject();
        long bytes = node.get("bytes").getAsLong();
        e.addProperty("bytes", bytes);
        e.addProperty("hash", Store.str(node, "hash"));
        e.addProperty("icon", icon(node));
        e.addProperty("is_dir", dir);
        e.addProperty("modified", Store.str(node, "modified"));
        e.addProperty("path", path);
        e.addProperty("root", "melridex");
        e.addProperty("size", bytes + " B");
        e.addProperty("mime_type", dir ? "" : mime(path));
        e.addProperty("revision", node.get("revision").getAsLong());
        e.addProperty("thumb_exists", !dir && kind(path) == 1);
        e.addProperty("thumb_upload", false);
        e.addProperty("is_deleted", false);
        e.addProperty("remark", Store.str(node, "remark"));
        e.addProperty("success", true);
        e.addProperty("offset", bytes);
        e.addProperty("sort", 0L);
        e.addProperty("type", dir ? 1L : 0L);
        return e;
    }

    private static byte[] thumbnail(JsonObject user, JsonObject node) {
        String hash = Store.str(node, "hash");
        JsonObject thumbs = user.getAsJsonObject("thumbs");
        if (thumbs.has(hash)) {
            return Base64.getDecoder().decode(thumbs.get(hash).getAsString());
        }
        return kind(Store.str(node, "path")) == 1 ? data(node) : null;
    }

    private static byte[] data(JsonObject node) {
        return Base64.getDecoder().decode(Store.str(node, "data"));
    }

    private static JsonObject result(boolean ok, String path, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", ok ? 0L : 1L);
        r.addProperty("path", path);
        r.addProperty("message", message);
        r.addProperty("success", ok);
        return r;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static String mime(String path) {
        switch (kind(path)) {
        case 1:
            return path.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
        case 3:
            return "video/mp4";
        case 2:
            return "text/plain";
        default:
            return "application/octet-stream";
        }
    }

    private static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(millis));
    }

    // ---- HTTP helpers ----

    private static String header(HttpExchange ex, String name, String fallback) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    private static String first(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    private static String first(Map<String, List<String>> p, String k, String fallback) {
        String v = first(p, k);
        return v == null ? fallback : v;
    }

    private static void add(Map<String, List<String>> p, String k, String v) {
        List<String> list = p.get(k);
        if (list == null) {
            list = new ArrayList<String>();
            p.put(k, list);
        }
        list.add(v);
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) {
            return p;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                add(p, URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    private static byte[] json(JsonElement e) {
        return e.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("application/json") ? type + ";charset=UTF-8" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
