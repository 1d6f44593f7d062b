/*
 * Wraps the list of table versions. getTableList returns the field itself, which is null if it was
 * never filled.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

import java.util.ArrayList;

/**
 * 2821 预约挂号数据表版本号列表
 */
public class ReservationTableVersionList {

	private ArrayList<ReservationTableVersion> tableList;

	public ArrayList<ReservationTableVersion> getTableList() {
		return tableList;
	}
}
