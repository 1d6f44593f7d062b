/*
 * Stand-in for an obfuscated JSON library's object (org.a.a.c_2), handed on to json-simple: a
 * JSONObject (a Map) whose toString() is its JSON text. The parser org.a.a.a.a_2 makes these.
 */
package org.a.a;

import org.json.simple.JSONObject;

public class c_2 extends JSONObject {

    private static final long serialVersionUID = 1L;
}
