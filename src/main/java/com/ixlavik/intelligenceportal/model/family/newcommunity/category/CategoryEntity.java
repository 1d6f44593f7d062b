/*
 * A shop category with its name and number, both kept as read-only text.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity.category;

/**
 * 商铺分类（146 MessageList 的一行）：名称与编号
 */
public class CategoryEntity {

	private String TYPE;
	private String MYNUM;

	public String getTYPE() {
		return TYPE;
	}

	public String getMYNUM() {
		return MYNUM;
	}
}
