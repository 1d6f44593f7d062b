/*
 * One scan event: the time, the place and the scanning user, each a string that can only be read
 * through its getter.
 */
package com.ixlavik.intelligenceportal.model.personalcenter;

/**
 * 一条扫码记录：谁在何时何地扫了用户的二维码
 */
public class ScanRecord {

	private String scanTime;
	private String place;
	private String scanUser;

	public String getScanTime() {
		return scanTime;
	}

	public String getPlace() {
		return place;
	}

	public String getScanUser() {
		return scanUser;
	}
}
