/*
 * One parcel row: guid, receiver, receive date and a status code, all as read-only text.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 代收快递（141 MessageList 的一行），STATUS "02" 为未签收
 */
public class DeliveryEntity {

	private String ROWGUID;
	private String OWNERGETER;
	private String OWNERGETDATE;
	private String STATUS;

	public String getROWGUID() {
		return ROWGUID;
	}

	public String getOWNERGETER() {
		return OWNERGETER;
	}

	public String getOWNERGETDATE() {
		return OWNERGETDATE;
	}

	/**
	 * The status is a code string; compare it with equals, because a numeric parse drops leading
	 * zeros.
	 */
	public String getSTATUS() {
		return STATUS;
	}
}
