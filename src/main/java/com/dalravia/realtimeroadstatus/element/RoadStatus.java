package com.dalravia.realtimeroadstatus.element;

/**
 * 道路状态：1 畅通，2 缓行，3 拥堵
 */
public class RoadStatus {
	public int nStatus;

	public RoadStatus(int nStatus) {
		this.nStatus = nStatus;
	}
}
