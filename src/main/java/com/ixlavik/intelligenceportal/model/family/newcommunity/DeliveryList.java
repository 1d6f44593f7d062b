/*
 * Holds the parcel rows under the field name MessageList; the getter returns them unchanged,
 * possibly null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 141 回复的 DATA：快递列表
 */
public class DeliveryList {

	private java.util.List<DeliveryEntity> MessageList;

	public java.util.List<DeliveryEntity> getMessageList() {
		return MessageList;
	}
}
