/*
 * Lazily creates one ORMLite open helper for the app database and hands out DAOs from it. The
 * singleton and the helper are each created on first use inside synchronized methods, and the
 * helper is bound to the application context. When the database is first created, every class in
 * TABLES gets a table.
 */
package com.ixlavik.intelligenceportal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixlavik.intelligenceportal.model.city.subway.SubwaySite;
import com.ixlavik.intelligenceportal.net.Cache;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库
 */
public final class DataUtil {

	private static final String DATABASE_NAME = "ipOrmlite.db";
	private static final int DATABASE_VERSION = 1;
	/** 库中的表 */
	private static final Class<?>[] TABLES = { Cache.class, SubwaySite.class,
			com.ixlavik.intelligenceportal.model.family.newcommunity.business.ShopEntity.class };

	private static DataUtil instance;
	private Helper helper;

	public static synchronized DataUtil GetInstance() {
		if (instance == null) {
			instance = new DataUtil();
		}
		return instance;
	}

	/**
	 * The first caller's context builds the helper, and later contexts are ignored.
	 */
	public synchronized <D extends Dao<T, ?>, T> D getDao(Context context, Class<T> clazz)
			throws SQLException {
		if (helper == null) {
			helper = new Helper(context.getApplicationContext());
		}
		return helper.getDao(clazz);
	}

	static final class Helper extends OrmLiteSqliteOpenHelper {

		Helper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource source) {
			try {
				for (Class<?> table : TABLES) {
					// Using IfNotExists lets the same loop serve both creation and upgrade.
					TableUtils.createTableIfNotExists(source, table);
				}
			} catch (SQLException e) {
				// The SQLException is rethrown unchecked because this override cannot declare
				// checked exceptions.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion,
				int newVersion) {
			// An upgrade only adds tables that are missing from TABLES; existing tables keep their
			// columns.
			onCreate(db, source);
		}
	}
}
