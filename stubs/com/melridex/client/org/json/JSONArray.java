/*
 * Stand-in for the Melridex client's repackaged org.json JSONArray: the platform's
 * org.json.JSONArray under the repackaged name.
 */
package com.melridex.client.org.json;

public class JSONArray extends org.json.JSONArray {
}
