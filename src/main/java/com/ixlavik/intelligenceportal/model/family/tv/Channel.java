/*
 * One channel with its code, number, call sign, and the name and start time of the current
 * programme.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

/**
 * 频道及其当时的节目；iskeep "0" 为已收藏，"1" 为未收藏
 */
public class Channel {

	private String CHANNEL_CODE;
	private String CHANNEL_NUMBER;
	private String CALL_SIGN;
	private String START_TIME;
	private String PROGRAM_NAME;
	private String iskeep;

	public String getCHANNEL_CODE() {
		return CHANNEL_CODE;
	}

	public String getCHANNEL_NUMBER() {
		return CHANNEL_NUMBER;
	}

	public String getCALL_SIGN() {
		return CALL_SIGN;
	}

	public String getSTART_TIME() {
		return START_TIME;
	}

	public String getPROGRAM_NAME() {
		return PROGRAM_NAME;
	}

	public String getIskeep() {
		return iskeep;
	}

	/**
	 * This is the only mutable field. It lets a caller flip the keep flag on an existing object
	 * without refetching the list.
	 */
	public void setIskeep(String iskeep) {
		this.iskeep = iskeep;
	}
}
