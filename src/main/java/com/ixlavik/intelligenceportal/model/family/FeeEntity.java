/*
 * Serializable, read-only record of one bound gas account. All values are strings with no checks
 * here, so callers compare delFlag with "0" or "2" and test arrearage for empty.
 */
package com.ixlavik.intelligenceportal.model.family;

import java.io.Serializable;

/**
 * 一个已绑定的燃气账户及其欠费（2943 gasFeeList 的一项）
 */
public class FeeEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	// 绑定记录ID，解绑（67）时使用
	private String id;
	private String familyId;
	// 燃气卡号
	private String bandingAccount;
	/**
	 * The password is a field like any other, so it is part of every serialized copy.
	 */
	private String bandingPassword;
	// "0" 正常，"2" 密码已修改需重新绑定
	private String delFlag;
	// 欠费金额，无欠费时为空
	private String arrearage;

	public String getId() {
		return id;
	}

	public String getFamilyId() {
		return familyId;
	}

	public String getBandingAccount() {
		return bandingAccount;
	}

	public String getBandingPassword() {
		return bandingPassword;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public String getArrearage() {
		return arrearage;
	}
}
