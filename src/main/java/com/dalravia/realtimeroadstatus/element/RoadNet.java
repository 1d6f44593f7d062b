/*
 * Maps road ids to roads, in insertion order, for one zoom level.
 */
package com.dalravia.realtimeroadstatus.element;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个缩放级别所用的道路网：道路编号 → 道路
 */
public class RoadNet {
	public Map<String, Road> roads = new LinkedHashMap<String, Road>();

	/**
	 * 由详细道路网生成简化道路网：每条道路只保留首尾及隔一个的关键点
	 */
	public RoadNet simplified() {
		RoadNet net = new RoadNet();
		for (Road road : roads.values()) {
			Road copy = new Road(road.priname, road.subname, road.direct);
			List<LatLng> points = road.keyPoints;
			for (int i = 0; i < points.size(); i++) {
				// Keeps the even indices plus the last point: 5 points keep 0, 2 and 4, and 4
				// points keep 0, 2 and 3. The copies share the original LatLng objects.
				if (i % 2 == 0 || i == points.size() - 1) {
					copy.keyPoints.add(points.get(i));
				}
			}
			net.roads.put(copy.getId(), copy);
		}
		return net;
	}
}
