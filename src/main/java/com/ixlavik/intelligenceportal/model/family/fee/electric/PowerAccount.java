/*
 * Plain data holder for one electricity account record: a user id, the zhh value, a business time
 * and id, a status and a creation time, all kept as strings with matching getters and setters.
 */
package com.ixlavik.intelligenceportal.model.family.fee.electric;

public class PowerAccount {
	
	private String userId;

	private String zhh;
	 
	/**
	 * Times are held as raw strings, and nothing in this class parses or checks their format.
	 */
	private String busitime;
	
	private String busiid;
	
	private String status;
	
	private String createtime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getZhh() {
		return zhh;
	}

	public void setZhh(String zhh) {
		this.zhh = zhh;
	}

	public String getBusitime() {
		return busitime;
	}

	public void setBusitime(String busitime) {
		this.busitime = busitime;
	}

	public String getBusiid() {
		return busiid;
	}

	public void setBusiid(String busiid) {
		this.busiid = busiid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

}
