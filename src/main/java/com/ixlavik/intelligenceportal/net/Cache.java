/*
 * ORMLite entity for the "cache" table. Each row stores a response text and the time it was
 * written, under a string key.
 */
package com.ixlavik.intelligenceportal.net;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 请求应答缓存：键为 MD5(url + 用户 + 参数)。
 */
@DatabaseTable(tableName = "cache")
public class Cache {

	/**
	 * The key is the primary id, so createOrUpdate with an existing key overwrites that row rather
	 * than adding a second one.
	 */
	@DatabaseField(id = true)
	private String key;
	@DatabaseField
	private String result;
	@DatabaseField
	private long time;

	/**
	 * ORMLite needs a no-argument constructor to build rows it reads back.
	 */
	public Cache() {
	}

	public Cache(String key, String result, long time) {
		this.key = key;
		this.result = result;
		this.time = time;
	}

	public String getResult() {
		return result;
	}
}
