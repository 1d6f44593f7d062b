/*
 * Plain holder for one camera record's fields, all kept as strings exactly as set. cgId, deviceUrl
 * and deviceOrder have setters but no getters, so this class can store them but cannot return
 * them.
 */
package com.ixlavik.intelligenceportal.activity.city.sitemonitor;

/**
 * 场馆摄像头（2701）
 */
public class MonitorEntity {
	/**
	 * No field is parsed or checked, so ids, order, flags and times stay in the form they were set
	 * with.
	 */
	private String id;
	private String cgId;
	private String deviceName;
	private String deviceUrl;
	private String deviceOrder;
	private String deleteFlag;
	private String createTime;
	private String updateTime;
	/**
	 * The current record number is stored as text, like the other fields.
	 */
	private String currRecNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCgId(String cgId) {
		this.cgId = cgId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceUrl(String deviceUrl) {
		this.deviceUrl = deviceUrl;
	}

	public void setDeviceOrder(String deviceOrder) {
		this.deviceOrder = deviceOrder;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCurrRecNum() {
		return currRecNum;
	}

	public void setCurrRecNum(String currRecNum) {
		this.currRecNum = currRecNum;
	}
}
