/*
 * Wraps one NetworkDisk object; the getter may return null.
 */
package com.ixlavik.intelligenceportal.model.my.main;

/**
 * 2914 云箱：网盘使用情况
 */
public class YunXiangEntity {

	private NetworkDisk networkDisk;

	public NetworkDisk getNetworkDisk() {
		return networkDisk;
	}
}
