/*
 * Lets a host activity open the road-status map by starting MainActivity from its own context.
 */
package com.dalravia.realtimeroadstatus;

import android.app.Activity;
import android.content.Intent;

/**
 * 实时路况模块入口
 */
public class RealtimeRoadstatusLib {

	private final Activity activity;

	public RealtimeRoadstatusLib(Activity activity) {
		this.activity = activity;
	}

	/** 打开实时路况地图 */
	public void start() {
		activity.startActivity(new Intent(activity, MainActivity.class));
	}
}
