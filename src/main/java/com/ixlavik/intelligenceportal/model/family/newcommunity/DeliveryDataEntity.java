/*
 * Wraps the reply's DATA object, a DeliveryList; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.family.newcommunity;

/**
 * 141 getWuYe_Delivery 的回复
 */
public class DeliveryDataEntity {

	private DeliveryList DATA;

	public DeliveryList getDATA() {
		return DATA;
	}
}
