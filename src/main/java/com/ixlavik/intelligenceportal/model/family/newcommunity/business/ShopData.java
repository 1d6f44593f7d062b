/*
 * Wraps the reply's DATA object, a ShopList; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity.business;

/**
 * 145 getShopList 的回复
 */
public class ShopData {

	private ShopList DATA;

	public ShopList getDATA() {
		return DATA;
	}
}
