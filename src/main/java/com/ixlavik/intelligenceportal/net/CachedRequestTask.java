/*
 * Runs one request for an HttpRequester. Unless requestType is 4, it first looks up a cached
 * response under an MD5 key built from the URL, the current user id and the params JSON, the same
 * formula CacheManager uses, and parses any hit into the manager's handler. It then posts the
 * header and the encrypted params to the server, except when requestType is 1 or when a cache hit
 * found the manager loading.
 */
package com.ixlavik.intelligenceportal.net;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.db.ReservationDataService;
import com.ixlavik.intelligenceportal.model.BasePaserMessageUtil;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;

import examples.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers a cached response for the request when one exists, then sends the
 * request to the server.
 */
final class CachedRequestTask implements Runnable {

	final HttpRequester manager;
	final int messageId;
	final int requestType;
	/**
	 * 请求参数 所有参数都放在MAP里
	 */
	final Map params;


	CachedRequestTask(HttpRequester manager, int requestType, int messageId,
			Map params) {
		this.manager = manager;
		this.requestType = requestType;
		this.messageId = messageId;
		this.params = params;
	}

	@Override
	public final void run() {

		Gson json = new Gson();
		// Created before the branch so that every path except type 4 sends through a typed
		// HttpTask.
		manager.httpTask = new HttpTask(manager.context, requestType);

		if (requestType != 4) {
			String key = MD5.getMD5(HttpRequester.getRequestUrl(messageId)+IpApplication.getInstance().getCurrentUserId()+json.toJson(params));
			Cache data = null;// 从父缓存器中获取的缓存数据
			try {
				data = new ReservationDataService(IpApplication
						.getInstance()).getCache(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data != null) {
				try {
					new BasePaserMessageUtil().parse(messageId,
							data.getResult(), manager.handler,
							manager.context, HttpRequester
									.getRequestUrl(messageId),
							requestType, false, json.toJson(params), true);
					// When the manager was loading, the cached result counts as the answer: the
					// flag is cleared and the network request is skipped.
					if (manager.isLoading) {
						manager.isLoading = false;
						return;
					}
				} catch (Exception e) {
					// an unreadable cached response does not stop the request
				}
			}
		} else {
			// Type 4 skips the cache lookup and sends through an HttpTask built without a request
			// type.
			manager.httpTask = new HttpTask(manager.context);
		}



		// Type 1 works from the cache only and never contacts the server.
		if (requestType != 1) {
			Map postparams = new HashMap();
			postparams.put("header", json.toJson(HttpRequester.buildHeaderParams()));
			// The header is sent as readable JSON, while the params are encrypted with
			// AppConstants.ENCRYPT_KEY before being placed in the body.
			postparams.put("body",
					CryptoUtil2.encrypt(json.toJson(params),
							AppConstants.ENCRYPT_KEY));
			String requestJson = json.toJson(postparams);

			manager.httpTask.sendRequest(messageId, manager.handler, HttpRequester
					.getRequestUrl(messageId), "POST", requestJson,
					manager.listener);
		}

	}

}
