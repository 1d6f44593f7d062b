package com.melridex.client.model;

import java.util.Map;

/**
 * The contacts backup state (answer of /contacts/api2/count and /upload): how many contacts the
 * latest backup holds and its revision.
 */
public class LContactCount extends BaseModel {

	public boolean state;
	public int code;
	public String msg;
	public int count;
	public int rev;
	public String time;

	public LContactCount(Map<String, Object> map) {
		state = getFromMapAsBoolean(map, "state");
		code = getFromMapAsInteger(map, "code");
		msg = getFromMapAsString(map, "msg");
		count = getFromMapAsInteger(map, "count");
		rev = getFromMapAsInteger(map, "rev");
		time = getFromMapAsString(map, "time");
	}
}
