/*
 * Wraps the reply's DATA object, a CategoryList; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity.category;

/**
 * 146 getShopLB 的回复
 */
public class CategorData {

	private CategoryList DATA;

	public CategoryList getDATA() {
		return DATA;
	}
}
