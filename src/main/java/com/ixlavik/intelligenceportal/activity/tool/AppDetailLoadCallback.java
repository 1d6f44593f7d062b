/*
 * Takes the app detail returned by the SDK callback and stores it in the activity's detailInfo
 * field through the initDataAsync task. AppDetailSubmitListener reads that field when the user
 * taps submit. The other callbacks are empty.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import com.apperian.ssosdk.c.b_2;
import com.apperian.ssosdk.d.a_2;

import java.util.ArrayList;
import java.util.HashMap;

class AppDetailLoadCallback implements a_2 {
	final AppDetailActivity.initDataAsync task;

	@Override
	public void appDataCallback(HashMap<String, ArrayList<b_2>> data) {
	}

	public void appDataCallback(ArrayList<Object> data) {
	}

	@Override
	public void appDataDetailCallback(com.apperian.ssosdk.c.a_2 appDetail) {
		this.task.activity.detailInfo = appDetail;

	}

	@Override
	public void appCommentCallback(HashMap<String, String> data) {
	}

	AppDetailLoadCallback(AppDetailActivity.initDataAsync task) {
		this.task = task;
	}
}
