/*
 * Handler that turns CREATE_OR_UPDATECACHE messages into cache rows. The message obj must be a Map
 * with "key" and "responseResult" string entries. Writes run on whatever Looper this Handler
 * belongs to, and the write time is taken when the message is handled.
 */
package com.ixlavik.intelligenceportal.net;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 在主线程写入缓存：what 为 CREATE_OR_UPDATECACHE，obj 为 {key, responseResult}。
 */
final class CacheManagerHandler extends Handler {

	final CacheManager manager;

	CacheManagerHandler(CacheManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what are ignored, and so are cache messages while the shared DAO
		// is still null.
		if (msg.what == CacheManager.CREATE_OR_UPDATECACHE && CacheManager.cacheDao != null) {
			Map bundle = (Map) msg.obj;
			try {
				// The timestamp is the moment of handling, not the moment the response arrived.
				CacheManager.cacheDao.createOrUpdate(new Cache((String) bundle.get("key"),
						(String) bundle.get("responseResult"), System.currentTimeMillis()));
			} catch (Exception e) {
				// A failed write is only printed; the message is dropped with no retry.
				e.printStackTrace();
			}
		}
	}
}
