/*
 * Wrapper for reply 308; the list is null when none was set.
 */
package com.ixlavik.intelligenceportal.model.city.config;

import java.util.List;

/**
 * 308 配置项列表
 */
public class ConfigList {

	private List<Config> allConfig;

	public List<Config> getAllConfig() {
		return allConfig;
	}
}
