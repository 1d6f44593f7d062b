/*
 * Produces the ParseResponse that a screen's Handler consumes. parseMessage chooses, by message
 * code, between wrapping a local result and decoding a network reply, and parseResponse accepts
 * either an already typed ParseResponse1 or raw JSON text.
 */
package com.ixlavik.intelligenceportal.model;

import com.ixlavik.intelligenceportal.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把应答（已解析的 ParseResponse1 或原始报文）统一为 ParseResponse。原始报文的报文体为 JSONObject。
 */
public class BaseParseResponse {

	/**
	 * 界面 Handler 收到的结果：本地任务（what &lt; 0）以结果对象是否为空作为成败；网络应答无法解析或为空时
	 * retStatus 为 -1。
	 */
	public static ParseResponse parseMessage(int what, Object obj) {
		// For a negative code the status is 0 when obj is non-null and -1 otherwise, with obj
		// itself as the body.
		if (what < 0) {
			return new ParseResponse(new ParseResponse1.Header(obj != null ? 0 : -1, ""), obj);
		}
		if (obj != null) {
			try {
				return new BaseParseResponse().parseResponse(obj);
			} catch (Exception e) {
				// Any exception from decoding is logged and then falls through to the -1 response,
				// so it does not reach the caller.
				LogUtil.log("BaseParseResponse", "unreadable response " + what + ": " + e);
			}
		}
		return new ParseResponse(new ParseResponse1.Header(-1, ""), null);
	}

	public ParseResponse parseResponse(Object obj) throws JSONException {
		if (obj instanceof ParseResponse1) {
			ParseResponse1 parsed = (ParseResponse1) obj;
			return new ParseResponse(parsed.getHeader(), parsed.getBody());
		}
		// For raw text the header is required, since getJSONObject throws when it is absent; the
		// body stays a JSONObject and is null when missing.
		JSONObject json = new JSONObject(obj.toString());
		JSONObject header = json.getJSONObject("header");
		return new ParseResponse(new ParseResponse1.Header(header.optInt("retStatus", -1),
				header.optString("retMessage")), json.optJSONObject("body"));
	}
}
