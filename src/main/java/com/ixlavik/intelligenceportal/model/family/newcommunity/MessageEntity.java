/*
 * One notice row with its guid, title and publish time, all read-only strings.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 通知公告（135-140 MessageList 的一行）
 */
public class MessageEntity {

	private String ROWGUID;
	private String INFOTITLE;
	private String INFOPUBLISHTIME;

	public String getROWGUID() {
		return ROWGUID;
	}

	public String getINFOTITLE() {
		return INFOTITLE;
	}

	/**
	 * Publish time is raw text, so parse it before sorting or comparing.
	 */
	public String getINFOPUBLISHTIME() {
		return INFOPUBLISHTIME;
	}
}
