/*
 * Maps a parsed JSON object onto a contact-history entry with status fields, device name,
 * revision, summary and several time strings. Any "contents" array becomes nested entries built
 * recursively by this constructor.
 */
package com.melridex.client.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class LContactHistory extends BaseModel {

	public boolean state;
	public int code;
	public String msg;
	public String time;
	public String device_name;
	public int rev;
	public String summary;
	public String datetime;
	public String date;

	public List<LContactHistory> contents;

	public LContactHistory(Map<String, Object> map) {
		super();
		state = getFromMapAsBoolean(map, "state");
		code = getFromMapAsInteger(map, "code");
		msg = getFromMapAsString(map, "msg");
		time = getFromMapAsString(map, "time");
		device_name = getFromMapAsString(map, "device_name");
		rev = getFromMapAsInteger(map, "rev");
		summary = getFromMapAsString(map, "summary");
		datetime = getFromMapAsString(map, "datetime");
		date = getFromMapAsString(map, "date");
		Object cts = map.get("contents");
		// A child is built for each Map element of the array; non-map elements are skipped.
		if (cts != null && cts instanceof JSONArray) {
			contents = new ArrayList<LContactHistory>();
			for (Object content : (JSONArray) cts) {
				if (content instanceof Map) {
					contents.add(new LContactHistory(
							(Map<String, Object>) content));
				}
			}
		} else {
			// Null when "contents" is absent or not a JSONArray, whereas an empty array gives an
			// empty list.
			contents = null;
		}
	}
}
