/*
 * Holds the social-insurance balance as text, so parse it before arithmetic.
 */
package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 社保余额
 */
public class SocialBalanceEntity {

	private String socialBalance;

	public String getSocialBalance() {
		return socialBalance;
	}
}
