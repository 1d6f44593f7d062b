package standin;

import com.google.gson.JsonObject;

/**
 * Request types of push messages: 2935 binds the push registration id (channel_id) to a user
 * (user_id); the bindings are kept in the store's "pushBindings" {user id: registration id}.
 */
final class PushApi {

    private PushApi() {
    }

    static void register(BackendServer server) {
        server.store().seed("push.json");
        server.on("pushBind/bindUser.action", PushApi::bindUser);
    }

    /**
     * 2935 {user_id, channel_id, state "0" bind / "1" unbind}: user_id must be an account and the
     * signed-in one (header.userId); binding stores the registration id for it, unbinding drops it.
     */
    static JsonObject bindUser(ApiRequest req) {
        String userId = req.param("user_id").trim();
        String channel = req.param("channel_id").trim();
        JsonObject user = req.store().findUser(userId);
        if (user == null) {
            throw new BackendServer.Failure("1", "用户不存在");
        }
        if (user != req.store().findUser(req.userId())) {
            throw new BackendServer.Failure("2", "用户未登录");
        }
        if (channel.isEmpty()) {
            throw new BackendServer.Failure("1", "channel_id 不能为空");
        }
        JsonObject bindings = req.store().object("pushBindings");
        String key = Store.str(user, "userId");
        if ("1".equals(req.param("state"))) {
            bindings.remove(key);
            req.setMessage("解除绑定成功");
        } else {
            bindings.addProperty(key, channel);
            req.setMessage("绑定成功");
        }
        JsonObject body = new JsonObject();
        body.addProperty("resultFlag", 1);
        return body;
    }
}
