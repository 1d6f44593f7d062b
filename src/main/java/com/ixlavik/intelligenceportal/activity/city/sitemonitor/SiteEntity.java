/*
 * Plain holder for one venue record's fields, all kept as strings exactly as set. cgOrder has a
 * setter but no getter, so this class can store it but cannot return it.
 */
package com.ixlavik.intelligenceportal.activity.city.sitemonitor;

/**
 * 场馆（2700）
 */
public class SiteEntity {
	private String id;
	private String cgName;
	private String cgOrder;
	/**
	 * The count is kept as text, with no numeric parsing in this class.
	 */
	private String count;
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

	public String getCgName() {
		return cgName;
	}

	public void setCgName(String cgName) {
		this.cgName = cgName;
	}

	public void setCgOrder(String cgOrder) {
		this.cgOrder = cgOrder;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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
