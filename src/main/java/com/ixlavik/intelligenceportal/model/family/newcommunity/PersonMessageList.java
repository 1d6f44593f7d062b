/*
 * Holds PersonMessage rows under the field name MessageList; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 305 回复的 DATA：服务人员列表
 */
public class PersonMessageList {

	private java.util.List<PersonMessage> MessageList;

	public java.util.List<PersonMessage> getMessageList() {
		return MessageList;
	}
}
