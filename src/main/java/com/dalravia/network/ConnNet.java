/*
 * Supplies the road-data service base URL and builds form-encoded POST requests to it.
 */
package com.dalravia.network;

import org.apache.http.client.methods.HttpPost;

/**
 * 道路数据服务的连接：服务地址为设置项 road.server.url（系统属性），默认为原服务地址。
 */
public class ConnNet {

	/** 道路数据服务的默认地址 */
	public static final String DEFAULT_URL = "http://203.0.113.10/rtt/DataInterface/";

	/** 道路数据服务地址，以 "/" 结尾 */
	public static String getBaseUrl() {
		String url = System.getProperty("road.server.url");
		if (url == null || url.trim().length() == 0) {
			url = DEFAULT_URL;
		}
		// A trailing slash is added when missing, so callers can append endpoint names such as
		// "RoadNet" directly.
		return url.endsWith("/") ? url : url + "/";
	}

	/** 以表单方式提交的 POST 请求 */
	public HttpPost gethttPost(String url) {
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		return post;
	}
}
