/*
 * Account status and balance as text; compare the status with equals, not numerically.
 */
package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 联通账户：status "0" 为已开通，balance 为话费余额（元）
 */
public class Unicom {

	private String status;

	private String balance;

	public String getStatus() {
		return status;
	}

	public String getBalance() {
		return balance;
	}
}
