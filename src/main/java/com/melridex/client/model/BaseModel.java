package com.melridex.client.model;

import java.util.Map;

/**
 * Reads the fields of the service's JSON maps with the rules of MelridexAPI: numbers as they
 * are, strings of digits as hexadecimal, a missing boolean as true.
 */
public class BaseModel {

	protected static String getFromMapAsString(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		return obj != null ? obj.toString() : null;
	}

	protected static long getFromMapAsLong(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		if (obj instanceof Number)
			return ((Number) obj).longValue();
		if (obj instanceof String)
			return Long.parseLong((String) obj, 16);
		return 0;
	}

	protected static int getFromMapAsInteger(Map<String, Object> map, String key) {
		return (int) getFromMapAsLong(map, key);
	}

	protected static boolean getFromMapAsBoolean(Map<String, Object> map, String key) {
		Object obj = map.get(key);
		if (obj == null)
			return true;
		if (obj instanceof Boolean)
			return (Boolean) obj;
		if (obj instanceof String)
			return Integer.valueOf((String) obj) == 1;
		if (obj instanceof Number)
			return ((Number) obj).intValue() == 1;
		return true;
	}
}
