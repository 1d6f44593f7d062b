/*
 * Stand-in for an obfuscated JSON library's array (org.a.a.a_2), handed on to json-simple: a
 * JSONArray (a List) whose toString() is its JSON text. The parser org.a.a.a.a_2 makes these.
 */
package org.a.a;

import org.json.simple.JSONArray;

public class a_2 extends JSONArray {

    private static final long serialVersionUID = 1L;
}
