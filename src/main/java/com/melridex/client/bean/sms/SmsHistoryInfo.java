package com.melridex.client.bean.sms;

import com.melridex.client.model.BaseModel;

import java.util.Map;

/**
 * The time of the latest SMS backup (answer of /sms_history_info).
 */
public class SmsHistoryInfo extends BaseModel {

	public String updatetime;

	public SmsHistoryInfo(Map<String, Object> map) {
		updatetime = getFromMapAsString(map, "updatetime");
	}
}
