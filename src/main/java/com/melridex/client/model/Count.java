package com.melridex.client.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of /count: the number of entries for each key asked.
 */
public class Count extends BaseModel {

	public final Map<String, Long> counts = new HashMap<String, Long>();

	public Count(Map<String, Object> map) {
		for (String key : map.keySet()) {
			if (map.get(key) instanceof Number) {
				counts.put(key, getFromMapAsLong(map, key));
			}
		}
	}
}
