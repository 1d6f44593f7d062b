package com.melridex.client.bean;

import com.melridex.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.a.a.a_2;

public class Services extends BaseModel {

	public String serviceUrl;
	public int weight;
	public List<Services> services;
	
	public Services(Map<String, Object> map) {
		super();
		serviceUrl = getFromMapAsString(map, "service_url");
		weight = (int) getFromMapAsLong(map, "weight");
		Object serviceCluster = map.get("serviceCluster");
		
		if (serviceCluster != null && serviceCluster instanceof a_2) {
			services = new ArrayList<Services>();
			for (Object service : (a_2) serviceCluster) {
				if (service instanceof Map) {
					services.add(new Services((Map<String, Object>) service));
				}
			}
		} else {
			services = null;
		}
	}

}
