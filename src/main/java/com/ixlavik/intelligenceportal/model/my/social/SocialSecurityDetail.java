/*
 * One social-insurance account: holder name, account id, id number, unit and status, plus a list
 * of SocialSecurityNewEntity per-insurance accounts, all read-only.
 */
package com.ixlavik.intelligenceportal.model.my.social;

import java.util.List;

/**
 * 一个社保账户：参保人与各险种账户
 */
public class SocialSecurityDetail {

	/**
	 * May be null, so iterate only after a null check.
	 */
	private List<SocialSecurityNewEntity> socialSecurityEntity;
	private String userName;
	private String accountId;
	private String idNumber;
	private String accountUnit;
	/**
	 * The status is a text code, so compare it with equals rather than numerically.
	 */
	private String userStatus;

	public List<SocialSecurityNewEntity> getSocialSecurityEntity() {
		return socialSecurityEntity;
	}

	public String getUserName() {
		return userName;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getAccountUnit() {
		return accountUnit;
	}

	public String getUserStatus() {
		return userStatus;
	}
}
