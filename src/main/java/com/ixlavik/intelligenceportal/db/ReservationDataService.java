/*
 * Reads a cached entry by key from the shared local database; queryForId gives null when no row
 * matches, and database errors go to the caller.
 */
package com.ixlavik.intelligenceportal.db;

import android.content.Context;

import com.ixlavik.intelligenceportal.net.Cache;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 本地数据读取
 */
public class ReservationDataService {

	private final Context context;

	public ReservationDataService(Context context) {
		this.context = context;
	}

	public Cache getCache(String key) throws SQLException {
		Dao<Cache, String> dao = DataUtil.GetInstance().getDao(context, Cache.class);
		return dao.queryForId(key);
	}
}
