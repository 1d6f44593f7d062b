/*
 * Holds CategoryEntity rows under the field name MessageList; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity.category;

/**
 * 146 回复的 DATA：分类列表
 */
public class CategoryList {

	private java.util.List<CategoryEntity> MessageList;

	public java.util.List<CategoryEntity> getMessageList() {
		return MessageList;
	}
}
