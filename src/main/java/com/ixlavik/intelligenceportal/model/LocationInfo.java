/*
 * ORMLite row for one location fix, kept locally until it is uploaded. The public constructor
 * stamps the current time, and toJsonObject turns the row into one item of the upload payload.
 */
package com.ixlavik.intelligenceportal.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存、待上传的一条定位信息（-1014 保存，-1015 读出，2713 上传）。
 */
@DatabaseTable(tableName = "LocationInfo")
public class LocationInfo {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String longitude;

	@DatabaseField
	private String latitude;

	@DatabaseField
	private String userid;

	/** 定位时所在模块 */
	@DatabaseField
	private String moudlekey;

	/** "0" 前台，"1" 后台 */
	@DatabaseField
	private String uploadtype;

	/** 定位时间（毫秒） */
	@DatabaseField
	private long time;

	/**
	 * ORMLite needs this no-argument constructor to rebuild rows it reads back. It is
	 * package-private, so outside code can only use the public constructor.
	 */
	LocationInfo() {
		// ORMLite
	}

	public LocationInfo(String longitude, String latitude, String userid, String moudlekey,
			String uploadtype) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.userid = userid;
		this.moudlekey = moudlekey;
		this.uploadtype = uploadtype;
		// The time is taken when the object is built, not when the row is saved or uploaded.
		this.time = System.currentTimeMillis();
	}

	/**
	 * 上传报文中的一项，键与 -1014 的参数相同，另加定位时间 time。
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("longitude", longitude);
			json.put("latitude", latitude);
			json.put("userid", userid);
			json.put("moudlekey", moudlekey);
			json.put("uploadtype", uploadtype);
			// The time goes out as a decimal string; for example, 1500000000000 becomes
			// "1500000000000".
			json.put("time", String.valueOf(time));
		} catch (JSONException e) {
			// If a put fails, the error is only printed, and the partly filled object is still
			// returned.
			e.printStackTrace();
		}
		return json;
	}
}
