/*
 * Holds SMS history data read from a parsed JSON map: a count, update time, device name and
 * signature. Nested entries in a "contents" array become SmsHistory objects built by the same
 * constructor.
 */
package com.melridex.client.bean.sms;

import com.melridex.client.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;

public class SmsHistory extends BaseModel {

	public long count;
	public String updatetime;
	public String devicename;
	public String signature;
	public List<SmsHistory> contents;
	
	@SuppressWarnings("unchecked")
	public SmsHistory(Map<String, Object> map) {
		super();
		
		count     = getFromMapAsLong(map, "count");
		updatetime = getFromMapAsString(map, "updatetime");
		devicename = getFromMapAsString(map, "devicename");
		signature   = getFromMapAsString(map, "signature");
		
		Object cts = map.get("contents");
		// Each array element that is a Map becomes a child built recursively; other elements are
		// dropped.
		if (cts != null && cts instanceof JSONArray) {
			contents = new ArrayList<SmsHistory>();
			for (Object content : (JSONArray) cts) {
				if (content instanceof Map) {
					contents.add(new SmsHistory((Map<String, Object>) content));
				}
			}
		}else{
			// The field is null when "contents" is missing or not a JSONArray, while an empty
			// array yields an empty list.
			contents = null;
		}
	}
	
	/**
	 * Leaves every field at its default, with contents null.
	 */
	public SmsHistory() {
		super();
	}

}
