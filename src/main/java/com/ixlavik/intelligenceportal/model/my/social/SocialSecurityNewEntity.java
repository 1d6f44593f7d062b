/*
 * Holds one social insurance account's fields, all as strings. There are getters but no setters,
 * so nothing in this class fills the fields; every value is null until something outside it
 * populates them. accountType is text, so compare it as "1", not as the number 1.
 */
package com.ixlavik.intelligenceportal.model.my.social;

/**
 * 一个险种账户：accountType 1 养老、2 医疗、3 失业、4 工伤、5 生育
 */
public class SocialSecurityNewEntity {

	private String hascashout;
	private String accountId;
	private String accountType;
	private String accountTotal;
	private String accountResidue;
	private String accountLastpayment;

	public String getHascashout() {
		return hascashout;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getAccountTotal() {
		return accountTotal;
	}

	public String getAccountResidue() {
		return accountResidue;
	}

	public String getAccountLastpayment() {
		return accountLastpayment;
	}
}
