/*
 * Wraps a list of HealthMonitorEntity records; the getter returns it unchanged, so it is null if
 * never set.
 */
package com.ixlavik.intelligenceportal.model.family.homecare;

import java.util.List;

/**
 * 106-109、111 健康检测记录，最新的在前
 */
public class ListMonitor {
	private List<HealthMonitorEntity> healthInfos;

	public List<HealthMonitorEntity> getHealthInfos() {
		return healthInfos;
	}
}
