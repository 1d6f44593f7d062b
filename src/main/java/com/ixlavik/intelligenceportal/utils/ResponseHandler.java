/*
 * Receives a request's Message, parses msg.obj according to msg.what, and passes the body to its
 * ModuleOpener together with a success flag. Being a Handler built with no looper argument, it
 * runs on the looper of the thread that constructed it.
 */
package com.ixlavik.intelligenceportal.utils;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;

/**
 * ModuleOpener 的请求结果：解析后交给 handleResponse（what 为请求类型）。
 */
final class ResponseHandler extends Handler {

	private final ModuleOpener opener;

	ResponseHandler(ModuleOpener opener) {
		this.opener = opener;
	}

	@Override
	public void handleMessage(Message msg) {
		ParseResponse resp = BaseParseResponse.parseMessage(msg.what, msg.obj);
		// Success means the header's return status is exactly 0; any other status still passes the
		// body on.
		opener.handleResponse(msg.what, resp.getBody(), resp.getHeader().getRetStatus() == 0);
	}
}
