/*
 * Holds the reply's list of outlets; getPowerFeePlaceList returns it as is, possibly null.
 */
package com.ixlavik.intelligenceportal.model.family.fee.electric;

import java.util.List;

/**
 * 2940 电费缴费网点
 */
public class PowerFeePlaceList {
	private List<PowerFeePlaceItem> powerFeePlaceList;

	public List<PowerFeePlaceItem> getPowerFeePlaceList() {
		return powerFeePlaceList;
	}
}
