/*
 * Holds ShopEntity rows under the field name MessageList; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity.business;

/**
 * 145 回复的 DATA：商铺列表
 */
public class ShopList {

	private java.util.List<ShopEntity> MessageList;

	public java.util.List<ShopEntity> getMessageList() {
		return MessageList;
	}
}
