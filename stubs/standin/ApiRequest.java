package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One decrypted request to the stand-in backend: its path, header and body, plus the store that
 * the handler reads and changes.
 */
public final class ApiRequest {

    private final String path;
    private final JsonObject header;
    private final JsonObject body;
    private final String rawBody;
    private final Store store;
    private final String baseUrl;
    private String message = "";

    ApiRequest(String path, JsonObject header, String rawBody, Store store, String baseUrl) {
        this.path = path;
        this.header = header;
        this.rawBody = rawBody;
        this.body = parseBody(rawBody);
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** The request JSON; "null", "" or a non-JSON body (Map.toString) give an empty object. */
    private static JsonObject parseBody(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public String path() {
        return path;
    }

    public JsonObject header() {
        return header;
    }

    public JsonObject body() {
        return body;
    }

    /** The decrypted body text as sent. */
    public String rawBody() {
        return rawBody;
    }

    public Store store() {
        return store;
    }

    /** "http://<host>/" as the client addressed the server, for absolute links in replies. */
    public String baseUrl() {
        return baseUrl;
    }

    /** A header field as a string, "" when absent. */
    public String header(String key) {
        return Store.str(header, key);
    }

    /** A body field as a string, "" when absent. */
    public String param(String key) {
        return Store.str(body, key);
    }

    /** header.userId: the login name for 37, the current user for other types. */
    public String userId() {
        return header("userId").trim();
    }

    /** The account named by header.userId; a "2" failure reply when there is none (e.g. a guest). */
    public JsonObject signedInUser() {
        JsonObject user = store.findUser(userId());
        if (user == null) {
            throw new BackendServer.Failure("2", "用户未登录");
        }
        return user;
    }

    /** Sets the retMessage of a successful reply. */
    public void setMessage(String message) {
        this.message = message;
    }

    String message() {
        return message;
    }
}
