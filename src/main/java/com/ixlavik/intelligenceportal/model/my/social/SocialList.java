/*
 * Wraps the list of SocialSecurityDetail accounts; the getter returns it unchanged, possibly null.
 */
package com.ixlavik.intelligenceportal.model.my.social;

import java.util.List;

/**
 * 社保账户列表（7777 querySocialList）
 */
public class SocialList {

	private List<SocialSecurityDetail> infoList;

	public List<SocialSecurityDetail> getInfoList() {
		return infoList;
	}
}
