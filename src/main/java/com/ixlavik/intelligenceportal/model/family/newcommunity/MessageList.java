/*
 * Holds the notice rows under the field name MessageList; the getter returns them unchanged,
 * possibly null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 135-140 回复的 DATA：公告列表
 */
public class MessageList {

	private java.util.List<MessageEntity> MessageList;

	public java.util.List<MessageEntity> getMessageList() {
		return MessageList;
	}
}
