/*
 * Pairs a table name with a version string; only the version has a getter, so the table name
 * cannot be read through this class.
 */
package com.ixlavik.intelligenceportal.model.newreservation;

/**
 * 预约挂号基础数据表的版本号（2821 tableList 的一项）
 */
public class ReservationTableVersion {

	/** 表名：depart、departType、hospital */
	private String table;

	private String version;

	public String getVersion() {
		return version;
	}
}
