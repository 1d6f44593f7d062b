/*
 * Wraps the list of Box entries for an account; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.tv;

import java.util.List;

/**
 * 4102 已绑定账号下的机顶盒
 */
public class BoxBody {

	private List<Box> cards;

	public List<Box> getCards() {
		return cards;
	}
}
