/*
 * One payment company, a code and a display name. It is read-only and Serializable with a fixed
 * serialVersionUID, so serialized copies survive compatible class edits.
 */
package com.ixlavik.intelligenceportal.model.family.fee;

import java.io.Serializable;

/**
 * 一个缴费单位（2938 configEntityList 的一项）
 */
public class CompanyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	// 单位编码，绑定时作为 orgCode
	private String confKey;
	// 单位名称，绑定时作为 orgName
	private String confName;

	public String getConfKey() {
		return confKey;
	}

	public String getConfName() {
		return confName;
	}
}
