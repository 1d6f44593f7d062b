/*
 * Stand-in for OneAPM's JSONObjectInstrumentation: the monitoring agent's timed wrappers of
 * org.json.JSONObject. Without the agent each one passes straight through.
 */
package com.blueware.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
