/*
 * Wraps one Unicom object; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 2917 联通账户
 */
public class UnicomEntity {

	private Unicom unicom;

	public Unicom getUnicom() {
		return unicom;
	}
}
