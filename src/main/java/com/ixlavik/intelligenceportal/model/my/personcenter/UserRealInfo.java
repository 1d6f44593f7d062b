/*
 * Verified identity details: name, mobile, id number, fund, social and card account numbers,
 * employer, fund employer and position, all as read-only text.
 */
package com.ixlavik.intelligenceportal.model.my.personcenter;

/**
 * 实名信息（2930 queryUserRealInfo）
 */
public class UserRealInfo {

	private String userName;
	/**
	 * Every getter returns its field as stored, so any value may be null if it was never set.
	 */
	private String mobile;
	private String idNumber;
	/** 公积金账号 */
	private String gjjNumber;
	/** 社保账号 */
	private String socialNumber;
	/** 市民卡号 */
	private String citizenNumber;
	private String company;
	/** 公积金缴存单位 */
	private String gjjCompany;
	/** 职务/职称 */
	private String position;

	public String getUserName() {
		return userName;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getGjjNumber() {
		return gjjNumber;
	}

	public String getSocialNumber() {
		return socialNumber;
	}

	public String getCitizenNumber() {
		return citizenNumber;
	}

	public String getCompany() {
		return company;
	}

	public String getGjjCompany() {
		return gjjCompany;
	}

	public String getPosition() {
		return position;
	}
}
