/*
 * Holds the fund balance as text, so parse it before any arithmetic.
 */
package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 公积金余额，"" 为未开通
 */
public class FundBalanceEntity {

	private String fundBalance;

	public String getFundBalance() {
		return fundBalance;
	}
}
