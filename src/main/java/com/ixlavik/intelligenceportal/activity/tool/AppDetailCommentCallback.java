/*
 * Receives a comment-submission result from the SDK callback interface and copies its "result" and
 * "message" entries into the submitCommentRatAsync task given to the constructor. Every other
 * callback has an empty body.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import com.apperian.ssosdk.c.b_2;
import com.apperian.ssosdk.d.a_2;

import java.util.ArrayList;
import java.util.HashMap;

class AppDetailCommentCallback implements a_2 {
	final AppDetailActivity.submitCommentRatAsync task;

	@Override
	public void appDataCallback(HashMap<String, ArrayList<b_2>> data) {
	}

	public void appDataCallback(ArrayList<Object> data) {
	}

	@Override
	public void appDataDetailCallback(com.apperian.ssosdk.c.a_2 appDetail) {
	}

	@Override
	public void appCommentCallback(HashMap<String, String> data) {
		// HashMap.get gives null for a missing key, so the task fields can be null.
		this.task.result = data.get("result");
		this.task.message = data.get("message");
	}

	AppDetailCommentCallback(
			AppDetailActivity.submitCommentRatAsync task) {
		this.task = task;
	}
}
