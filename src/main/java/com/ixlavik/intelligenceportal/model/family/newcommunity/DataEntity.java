/*
 * Wraps the reply's DATA object, a MessageList of notices; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 135-140 公告查询的回复
 */
public class DataEntity {

	private MessageList DATA;

	public MessageList getDATA() {
		return DATA;
	}
}
