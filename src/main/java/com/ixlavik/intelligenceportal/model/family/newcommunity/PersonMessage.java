/*
 * One service-person row with five read-only text fields.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 服务人员（305 MessageList 的一行）
 */
public class PersonMessage {

	private String NAME;
	private String LXFS;
	private String FBSJ;
	private String FUWUFANWEI;
	private String FJGUID;

	public String getNAME() {
		return NAME;
	}

	/**
	 * Returned exactly as stored; no splitting or formatting happens here, and the value may be
	 * null.
	 */
	public String getLXFS() {
		return LXFS;
	}

	public String getFBSJ() {
		return FBSJ;
	}

	public String getFUWUFANWEI() {
		return FUWUFANWEI;
	}

	public String getFJGUID() {
		return FJGUID;
	}
}
