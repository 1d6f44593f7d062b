package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * The stand-in backend's data: seed data from store.json, held in memory and changed by the
 * requests that write. Sections are top-level arrays or objects (users, pictures, versions...).
 */
public final class Store {

    public static final String RESOURCE = "standin/store.json";
    public static final String FILE = "stubs/standin/store.json";

    private final JsonObject root;

    public Store(JsonObject root) {
        this.root = root;
        // Accounts may be seeded with a plain "password"; only its MD5 is kept.
        for (JsonElement e : list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (!user.has("passwordMd5") && user.has("password")) {
                user.addProperty("passwordMd5", md5(str(user, "password")));
                user.remove("password");
            }
        }
    }

    /** Loads the file named by -Dstandin.store, else the class path resource, else stubs/standin/store.json. */
    public static Store load() {
        try {
            String override = System.getProperty("standin.store");
            if (override != null && !override.isEmpty()) {
                return fromJson(read(new FileInputStream(override)));
            }
            InputStream in = Store.class.getClassLoader().getResourceAsStream(RESOURCE);
            if (in == null) {
                in = new FileInputStream(new File(FILE));
            }
            return fromJson(read(in));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in store cannot be read", e);
        }
    }

    /**
     * Adds an area's seed file (standin/&lt;name&gt; on the class path, else stubs/standin/&lt;name&gt;):
     * each top-level member that the store lacks. Area APIs call it when they register.
     */
    public synchronized void seed(String name) {
        try {
            InputStream in = Store.class.getClassLoader().getResourceAsStream("standin/" + name);
            if (in == null) {
                in = new FileInputStream(new File("stubs/standin/" + name));
            }
            JsonObject area = JsonParser.parseString(read(in)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : area.entrySet()) {
                if (!root.has(e.getKey())) {
                    root.add(e.getKey(), e.getValue());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed " + name + " cannot be read", e);
        }
    }

    public static Store fromJson(String json) {
        return new Store(JsonParser.parseString(json).getAsJsonObject());
    }

    /** A top-level array, created empty when absent. */
    public synchronized JsonArray list(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** A top-level object, created empty when absent. */
    public synchronized JsonObject object(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** The account whose loginName, userId, ssoUserId or mobile is id; null if none. */
    public synchronized JsonObject findUser(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (id.equals(str(u, "loginName")) || id.equals(str(u, "userId"))
                    || id.equals(str(u, "ssoUserId")) || id.equals(str(u, "mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** The whole store as JSON (for tests and debugging). */
    public synchronized String toJson() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(root);
    }

    /** A field as a string, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as an array, an empty one when absent or not an array. */
    public static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Lowercase hex MD5 of the UTF-8 string: the client's MD5.getMD5ForSso. */
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
