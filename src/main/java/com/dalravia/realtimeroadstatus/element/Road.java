/*
 * Holds one road section's names, direction and ordered key points, with an id built from the
 * three strings.
 */
package com.dalravia.realtimeroadstatus.element;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条道路（路段）：名称、方向与关键点
 */
public class Road {
	public String priname;
	public String subname;
	public String direct;
	public List<LatLng> keyPoints = new ArrayList<LatLng>();

	public Road(String priname, String subname, String direct) {
		this.priname = priname;
		this.subname = subname;
		this.direct = direct;
	}

	/** 道路编号：主路名 + 路段名 + 方向 */
	public String getId() {
		// The strings are joined with no separator, so ("AB","C","") and ("A","BC","") give the
		// same id.
		return priname + subname + direct;
	}
}
