/*
 * Delivers a server reply to the requester's Handler. The reply text becomes a typed response if
 * its request type is registered, and is otherwise passed on as raw text. Network replies, except
 * those of type 4, are written to the cache. The result is then posted as a Message whose what is
 * the request type.
 */
package com.ixlavik.intelligenceportal.model;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.net.CacheManager;
import com.ixlavik.intelligenceportal.utils.LogUtil;

/**
 * 把应答报文交给请求方的 Handler：what 为请求类型，obj 为 ParseResponse1（已登记模型的类型）或原始报文。
 */
public class BasePaserMessageUtil {

	/**
	 * @param httpType 4 为只走网络，其余先读缓存；网络应答在此写入缓存
	 * @param reqJson 请求参数的 JSON，缓存键的一部分
	 * @param fromCache 应答是否来自缓存
	 */
	public void parse(int requestType, String result, Handler handler, Context context,
			String url, int httpType, boolean showDialog, String reqJson, boolean fromCache)
			throws Exception {
		Object obj = result;
		// The string is replaced by the parsed response only when isTyped accepts the request
		// type.
		if (BaseParseResponse1.isTyped(requestType)) {
			obj = new BaseParseResponse1().parse(requestType, result);
		}
		// A reply read from the cache is not written back, and type 4 replies are not cached here.
		if (!fromCache && httpType != 4) {
			CacheManager.getInstance().createOrUpdateCache(requestType, url, reqJson, result,
					null);
		}
		LogUtil.log("response", requestType + (fromCache ? " (cache)" : ""));
		// The post goes to the Handler's own thread, so callers get the result there.
		handler.obtainMessage(requestType, obj).sendToTarget();
	}
}
