/*
 * Stand-in for an obfuscated Gson (com.c.a.j), handed on to Gson: {@code a(object)} is toJson and
 * {@code a(json, type)} is fromJson.
 */
package com.c.a;

import com.google.gson.Gson;

public final class j {

    private final Gson gson = new Gson();

    public String a(Object object) {
        return gson.toJson(object);
    }

    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
