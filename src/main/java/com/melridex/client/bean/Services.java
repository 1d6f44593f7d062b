/*
 * Builds a service entry from a parsed JSON map: its URL, an integer weight, and child entries
 * built recursively from a "serviceCluster" array.
 */
package com.melridex.client.bean;

import com.melridex.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class Services extends BaseModel {

	public String serviceUrl;
	public int weight;
	public List<Services> services;
	
	public Services(Map<String, Object> map) {
		super();
		serviceUrl = getFromMapAsString(map, "service_url");
		// The weight is read as a long and cast to int, so values outside the int range wrap.
		weight = (int) getFromMapAsLong(map, "weight");
		Object serviceCluster = map.get("serviceCluster");
		
		if (serviceCluster != null && serviceCluster instanceof JSONArray) {
			services = new ArrayList<Services>();
			for (Object service : (JSONArray) serviceCluster) {
				if (service instanceof Map) {
					services.add(new Services((Map<String, Object>) service));
				}
			}
		} else {
			// The field is null when the key is missing or is not a JSONArray, but an empty array
			// gives an empty list; array elements that are not maps are skipped.
			services = null;
		}
	}

}
