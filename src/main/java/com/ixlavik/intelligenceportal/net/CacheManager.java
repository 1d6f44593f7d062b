/*
 * Keeps the app's response cache in an ORMLite Cache table and hands out BitmapCache instances.
 * One CacheManager is kept in a static field. Its constructor also sets the static DAO that the
 * static cleanCache and cleanByTime use, so some instance must be built before either is called.
 * createOrUpdateCache derives an MD5 key from the URL, the current user id and the request JSON,
 * then posts the key and the raw response to its handler rather than writing on the caller's
 * thread.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.db.DataUtil;
import com.ixlavik.intelligenceportal.model.BaseParseResponse1;
import com.ixlavik.intelligenceportal.net.image.BitmapCache;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import examples.MD5;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 缓存管理机
 */
public class CacheManager {
	private Context mContext;
	HttpRequester http;
	static Dao<Cache, String> cacheDao;
	/**
	 * This handler receives the CREATE_OR_UPDATECACHE messages and is also passed to the
	 * HttpRequester built in the constructor.
	 */
	private Handler mHandler = new CacheManagerHandler(this);
	
	/**
	 * 处理缓存信息
	 */
	public static int CREATE_OR_UPDATECACHE = 00;

	// 缓存管理机 单例
	static CacheManager cacheManager;

	/**
	 * 图片缓存 单例
	 */
	static BitmapCache bitmaCache = new BitmapCache();

	/**
	 * 初始化
	 */
	public CacheManager(Context mContext) {
		try {
			this.mContext = mContext;
            http = new HttpRequester(mContext, mHandler);
			// Each construction replaces the shared static DAO, so the most recently built
			// instance decides what the static methods use.
			cacheDao = DataUtil.GetInstance().getDao(
					IpApplication.getContext(), Cache.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 缓存管理机
	 */
	public static CacheManager initInstace(Context mContext) {
		// Always builds a new instance and replaces any existing singleton.
		cacheManager = new CacheManager(mContext);
		return cacheManager;
	}

	/**
	 * 视图 获取 缓存管理机
	 */
	public static CacheManager getInstance() {
		if (cacheManager == null) {
			// Built lazily from the application instance when initInstace has not run yet.
			cacheManager = new CacheManager(IpApplication.getInstance());
		}
		return cacheManager;
	}

	/**
	 * 获取图片管理机 单例
	 */
	public static BitmapCache getBitmapCacheInstance() {
		// init runs on every call, on the one shared BitmapCache.
		bitmaCache.init();
		return bitmaCache;
	}

	/**
	 * Returns a separate cache that does not share state with the static one.
	 */
	public static BitmapCache newBitmapCache() {
		BitmapCache bitmaCache = new BitmapCache();
		bitmaCache.init();
		return bitmaCache;
	}

	public static void cleanCache(String key) {
		// The caller passes the raw key and it is hashed here, so it must be the same url + user
		// id + request JSON concatenation that createOrUpdateCache hashed. Only SQLException is
		// caught, so a DAO that was never set throws NullPointerException.
		key = MD5.getMD5(key);
		try {
			List<Cache> datas = cacheDao.queryForEq("key", key);
			if (datas.size() > 0)
				cacheDao.delete(datas);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按时间清除
	 */
	public static void cleanByTime(Integer day) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// With day = 7, the cutoff is now minus seven days. Rows whose time column, in epoch
		// milliseconds, is below that cutoff are deleted. A null day fails on unboxing.
		c.add(Calendar.DAY_OF_MONTH, -day);
		Date targetDate = c.getTime();
		System.out.println("time" + targetDate);
		try {
			DeleteBuilder<Cache, String> deleteBuilder = cacheDao
					.deleteBuilder();
			deleteBuilder.where().lt("time", targetDate.getTime());
			System.out.println("time.getTime()" + targetDate.getTime());
			cacheDao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns true, even when nothing is queued or parsing fails. Caching happens only when
	 * header.retStatus is "0". Message 2922 is queued only when body.status is "1", 2942 is never
	 * queued, and every other id is queued.
	 */
	public boolean createOrUpdateCache(int messageId, String url,
			String requestJson, Object data, BaseParseResponse1 parseResponse) {
		try {
			String key = MD5.getMD5(url
					+ IpApplication.getInstance().getCurrentUserId() + requestJson);
			HashMap bundle = new HashMap();
			bundle.put("key", key);
			bundle.put("responseResult", data.toString());
			JSONObject json = new JSONObject(data.toString());
			JSONObject jsonheader = json.optJSONObject("header");
			if (jsonheader.optString("retStatus").equals("0")) {
				System.out.println("--cache-retStatus--"+jsonheader.optString("retStatus"));
				switch (messageId) {
			case 2922:// 电力电本详情 特殊处理
					JSONObject body = json.optJSONObject("body");
					if ("1".equals(body.optString("status"))) {// 状态为1时才缓存
						System.out.println("---powerdetail-updatecache--");
						mHandler.obtainMessage(CREATE_OR_UPDATECACHE, bundle)
								.sendToTarget();
					} else {
						System.out.println("---powerdetail-notupdatecache--");
					}
					break;
				case 2942:// 不缓存
					break;
				default:
					mHandler.obtainMessage(CREATE_OR_UPDATECACHE, bundle)
							.sendToTarget();
					break;
				}
			}else{
				System.out.println("--cache-retStatus--"+jsonheader.optString("retStatus"));
			}
		} catch (Exception e) {
			// A response that is not JSON, or one with no header or no body object, ends up here
			// and is only printed.
			e.printStackTrace();
		}
		return true;
	}
}
