/*
 * One bound water account: account number, address and binding id. It is read-only and
 * Serializable with a fixed version id, and its getters return null as stored.
 */
package com.ixlavik.intelligenceportal.model.family.fee.water;

import java.io.Serializable;

/**
 * 一个已绑定的水费账户（509 details 的一项）
 */
public class WaterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 户号
	private String account;
	// 用水地址
	private String waterAddr;
	// 绑定记录ID，解绑（67）时使用
	private String bindingID;

	public String getAccount() {
		return account;
	}

	public String getWaterAddr() {
		return waterAddr;
	}

	public String getBindingID() {
		return bindingID;
	}

}
