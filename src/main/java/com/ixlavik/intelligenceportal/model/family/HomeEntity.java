/*
 * Read-only home record. Counts are ints, reading 0 when absent, and a nested Home holds the
 * family id.
 */
package com.ixlavik.intelligenceportal.model.family;

/**
 * 一个家庭（4 homes 的一项）
 */
public class HomeEntity {

	/** 已绑定的监控设备数 */
	private int monitorStatus;

	/** 关注的老人数 */
	private int graybeardWatchers;

	private Home home;

	public int getMonitorStatus() {
		return monitorStatus;
	}

	public int getGraybeardWatchers() {
		return graybeardWatchers;
	}

	public Home getHome() {
		return home;
	}

	/**
	 * 家庭信息
	 */
	public static class Home {

		private String familyId;

		public String getFamilyId() {
			return familyId;
		}
	}
}
