/*
 * Wrapper for reply 4; getHomes returns null when absent.
 */
package com.ixlavik.intelligenceportal.model.family;

import java.util.List;

/**
 * 4 家庭列表
 */
public class HomeListEntity {

	private List<HomeEntity> homes;

	public List<HomeEntity> getHomes() {
		return homes;
	}
}
