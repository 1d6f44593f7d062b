/*
 * Wraps the reply's DATA object, a PersonMessageList; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 305 服务人员查询的回复
 */
public class PersonMessageEntity {

	private PersonMessageList DATA;

	public PersonMessageList getDATA() {
		return DATA;
	}
}
