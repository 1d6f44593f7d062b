/*
 * Read-only key and value for one server setting, both strings.
 */
package com.ixlavik.intelligenceportal.model.city.config;

/**
 * 服务器配置项（308）
 */
public class Config {

	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
